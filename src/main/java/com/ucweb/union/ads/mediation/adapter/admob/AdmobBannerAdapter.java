/*
 * Wraps an AdMob AdView as a banner adapter. load builds the view with the adapter's context and
 * the entry's placement_id, and routes its callbacks through AdmobListener onto the bus. getView
 * returns null until load has run.
 */
package com.ucweb.union.ads.mediation.adapter.admob;

import android.view.View;

import com.google.android.gms.ads.AdView;
import com.ucweb.union.ads.mediation.adapter.BannerBase;
import com.ucweb.union.ads.mediation.store.cache.PlacementEntry;

/**
 * AdMob banner: an AdView for the entry's placement_id.
 */
public final class AdmobBannerAdapter extends BannerBase {

    private final String testDevice;
    private AdView adView;

    public AdmobBannerAdapter(String adId, PlacementEntry config, String testDevice) {
        super(adId, config);
        this.testDevice = testDevice;
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void load() {
        // context and eventBus must be set before load; each load replaces any earlier view.
        adView = new AdView(context);
        adView.setAdUnitId(config.getString("placement_id"));
        adView.setAdListener(new AdmobListener(this, adId));
        adView.loadAd(AdmobListener.request(testDevice));
    }
}
