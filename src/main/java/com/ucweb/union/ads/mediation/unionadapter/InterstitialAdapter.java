/*
 * Connects the union interstitial loader to mediation events. load creates an InterstitialLoader
 * with this object as its callback. Its callbacks become Event posts on the event bus: 1001
 * loaded, 1002 shown, 1003 closed, 1004 clicked, 1000 error. show starts InterstitialActivity and
 * passes the loader's interstitial id as the interstitial_id extra.
 */
package com.ucweb.union.ads.mediation.unionadapter;

import android.content.Context;
import android.content.Intent;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.ads.mediation.adapter.InterstitialBase;
import com.ucweb.union.ads.mediation.store.cache.PlacementEntry;
import com.ucweb.union.ads.union.AdLoaderBase;
import com.ucweb.union.ads.union.AdSource;
import com.ucweb.union.ads.union.InterstitialActivity;
import com.ucweb.union.ads.union.InterstitialLoader;

/**
 * Interstitial adapter backed by the union interstitial loader.
 */
public final class InterstitialAdapter extends InterstitialBase
                                       implements AdSource {

    private InterstitialLoader interstitial;

    public InterstitialAdapter(String adId, PlacementEntry config) {
        super(adId, config);
    }

    // overrides InterstitialBase -------------------------------------------------------------------

    @Override
    public final void show() {
        // Before load has run, interstitial is null and show does nothing.
        if (interstitial != null) {
            if (interstitial.shown) {
                // A second show of an ad already shown is not launched again. It is reported
                // through the loader as error 1002.
                interstitial.notifyError(new AdError(1002, "Duplicate show"));
            } else {
                Context context = AdSdkUtils.context;
                Intent intent = new Intent(context, InterstitialActivity.class);
                // The shared context is not necessarily an Activity, and starting an activity from
                // a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("interstitial_id", interstitial.interstitialId);
                context.startActivity(intent);
            }
        }
    }

    // overrides InterstitialBase -------------------------------------------------------------------

    @Override
    public final void load() {
        // Each load builds a new loader, which replaces the old one, so the shown flag and the
        // interstitial id come from the latest request.
        interstitial = new InterstitialLoader(config, this);
        interstitial.loader.load();
    }

    // implements AdSource --------------------------------------------------------------------------

    @Override
    public final void onLoaded(AdLoaderBase loader) {
        eventBus.post(new Event(this, 1001, adId));
    }

    @Override
    public final void onShown() {
        eventBus.post(new Event(this, 1002, adId));
    }

    @Override
    public final void onClosed() {
        eventBus.post(new Event(this, 1003, adId));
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
