package com.ucweb.union.ads.mediation.adapter;

import com.ucweb.union.ads.mediation.store.cache.PlacementEntry;

/**
 * An interstitial adapter: once loaded, show() shows its ad full screen.
 */
public abstract class InterstitialBase extends BaseAdapter {

    protected InterstitialBase(String adId, PlacementEntry config) {
        super(adId, config);
    }

    /**
     * Only has an effect once the ad has loaded.
     */
    public abstract void show();
}
