package com.ucweb.union.ads.mediation.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ucweb.union.ads.NativeAdAssets;
import com.ucweb.union.ads.mediation.store.cache.PlacementEntry;

/**
 * The native adapters' base. Its entry's mode says how impressions and clicks are reported: mode 1
 * through the views the app registers, mode 2 through the app's local broadcasts, which
 * NativeAdManager turns into onImpression / onClick.
 */
public abstract class NativeAdapter extends BaseAdapter {

    protected NativeAdapter(String adId, PlacementEntry config) {
        super(adId, config);
    }

    /** The loaded ad's assets; null until loaded. */
    public abstract NativeAdAssets getAssets();

    public abstract void registerViews(ViewGroup container, View... clickableViews);

    /**
     * Empty hooks for subclasses.
     */
    public void onStart() {
    }

    public void onStop() {
    }

    /** Mode 2: the app tells that the ad was seen. */
    public void onImpression() {
        // Posts 1002 (shown) for this adapter. This needs eventBus, which is set before load().
        eventBus.post(new Event(this, 1002, adId));
    }

    /** Mode 2: the app tells that the ad was clicked. */
    public void onClick() {
        // Posts 1004 (clicked) for this adapter.
        eventBus.post(new Event(this, 1004, adId));
    }
}
