package com.ucweb.union.ads.mediation.adapter;

import android.view.View;

import com.ucweb.union.ads.mediation.store.cache.PlacementEntry;

/**
 * A banner adapter: once loaded, its view is what BannerAdView shows.
 */
public abstract class BannerBase extends BaseAdapter {

    protected BannerBase(String adId, PlacementEntry config) {
        super(adId, config);
    }

    /**
     * Null until a successful load has built the view.
     */
    public abstract View getView();
}
