package com.ucweb.union.ads.mediation.adapter.facebook;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.adapter.InterstitialBase;
import com.ucweb.union.ads.mediation.store.cache.PlacementEntry;

/**
 * Facebook Audience Network interstitial adapter. FacebookGate offers it only when that SDK is in
 * the app; this build binds no Facebook SDK, so a load reports the ad unavailable.
 */
public final class FacebookInterstitialAdapter extends InterstitialBase {

    /**
     * testDevice is not used.
     */
    public FacebookInterstitialAdapter(String adId, PlacementEntry config, String testDevice) {
        super(adId, config);
    }

    @Override
    public void show() {
    }

    @Override
    public void load() {
        // Posts the error at once, inside load(); show() then has nothing to show.
        eventBus.post(new Event(this, 1000, adId, AdError.UNAVAILABLE));
    }
}
