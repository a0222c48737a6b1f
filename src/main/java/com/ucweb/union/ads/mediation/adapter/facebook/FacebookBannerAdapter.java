package com.ucweb.union.ads.mediation.adapter.facebook;

import android.view.View;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.adapter.BannerBase;
import com.ucweb.union.ads.mediation.store.cache.PlacementEntry;

/**
 * Facebook Audience Network banner adapter. FacebookGate offers it only when that SDK is in
 * the app; this build binds no Facebook SDK, so a load reports the ad unavailable.
 */
public final class FacebookBannerAdapter extends BannerBase {

    /**
     * testDevice is not used.
     */
    public FacebookBannerAdapter(String adId, PlacementEntry config, String testDevice) {
        super(adId, config);
    }

    @Override
    public View getView() {
        // Always null, since load never succeeds.
        return null;
    }

    @Override
    public void load() {
        // Posts the error at once, inside load().
        eventBus.post(new Event(this, 1000, adId, AdError.UNAVAILABLE));
    }
}
