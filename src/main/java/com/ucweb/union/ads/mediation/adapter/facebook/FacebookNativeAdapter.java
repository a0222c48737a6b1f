package com.ucweb.union.ads.mediation.adapter.facebook;

import android.view.View;
import android.view.ViewGroup;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.NativeAdAssets;
import com.ucweb.union.ads.mediation.adapter.NativeAdapter;
import com.ucweb.union.ads.mediation.store.cache.PlacementEntry;

/**
 * Facebook Audience Network native adapter. FacebookGate offers it only when that SDK is in
 * the app; this build binds no Facebook SDK, so a load reports the ad unavailable.
 */
public final class FacebookNativeAdapter extends NativeAdapter {

    /**
     * testDevice is not used.
     */
    public FacebookNativeAdapter(String adId, PlacementEntry config, String testDevice) {
        super(adId, config);
    }

    @Override
    public NativeAdAssets getAssets() {
        // Always null, since load never succeeds.
        return null;
    }

    @Override
    public void registerViews(ViewGroup container, View... clickableViews) {
    }

    @Override
    public void load() {
        // Posts the error at once, inside load(). registerViews does nothing.
        eventBus.post(new Event(this, 1000, adId, AdError.UNAVAILABLE));
    }
}
