/*
 * Connects the union banner loader to mediation events. load builds a BannerLoader with this
 * object as its callback source, and each callback is posted on the event bus as an Event with the
 * ad unit id and a code the controller dispatches: 1001 loaded, 1002 shown, 1004 clicked, 1000
 * error. Closing posts nothing, so banners never reach the controller's close branch.
 */
package com.ucweb.union.ads.mediation.unionadapter;

import android.view.View;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.adapter.BannerBase;
import com.ucweb.union.ads.mediation.store.cache.PlacementEntry;
import com.ucweb.union.ads.union.AdLoaderBase;
import com.ucweb.union.ads.union.AdSource;
import com.ucweb.union.ads.union.BannerLoader;

/**
 * Banner adapter backed by the union banner loader.
 */
public final class BannerAdapter extends BannerBase
                                 implements AdSource {

    private BannerLoader adLoader;

    public BannerAdapter(String adId, PlacementEntry config) {
        super(adId, config);
    }

    // overrides BannerBase -------------------------------------------------------------------------

    @Override
    public final View getView() {
        // adLoader is assigned only in load, so load must run before getView is called.
        return adLoader.view;
    }

    // overrides BannerBase -------------------------------------------------------------------------

    @Override
    public final void load() {
        adLoader = new BannerLoader(config, this);
        // Each load replaces any earlier loader, so callbacks are tied to the newest one.
        adLoader.loader.load();
    }

    // implements AdSource --------------------------------------------------------------------------

    @Override
    public final void onLoaded(AdLoaderBase loader) {
        eventBus.post(new Event(this, 1001, adId));
        // Unlike the other union adapters, this one also marks the loader complete, after the
        // loaded event has been posted.
        loader.complete();
    }

    @Override
    public final void onShown() {
        eventBus.post(new Event(this, 1002, adId));
    }

    /**
     * Banners report no close event, so the controller never sees code 1003 for them.
     */
    @Override
    public final void onClosed() {
        // Default implementation, do nothing.
    }

    @Override
    public final void onClicked() {
        eventBus.post(new Event(this, 1004, adId));
    }

    @Override
    public final void onError(AdError error) {
        eventBus.post(new Event(this, 1000, adId, error));
    }

}
