package com.ucweb.union.ads.mediation.adapter.adcolony;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.adapter.InterstitialBase;
import com.ucweb.union.ads.mediation.store.cache.PlacementEntry;

/**
 * AdColony interstitial adapter. AdSdkUtils.checkAdColony offers it only when the AdColony SDK
 * is in the app; this build binds no AdColony SDK, so a load reports the ad unavailable.
 */
public final class AdColonyAdapter extends InterstitialBase {

    public AdColonyAdapter(String adId, PlacementEntry config) {
        super(adId, config);
    }

    @Override
    public void show() {
    }

    @Override
    public void load() {
        // The error is posted at once, inside load(). The controller hears it before load()
        // returns.
        eventBus.post(new Event(this, 1000, adId, AdError.UNAVAILABLE));
    }
}
