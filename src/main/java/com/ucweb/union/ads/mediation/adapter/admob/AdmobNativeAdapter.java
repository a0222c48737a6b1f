package com.ucweb.union.ads.mediation.adapter.admob;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdLoader;
import com.ucweb.union.ads.NativeAdAssets;
import com.ucweb.union.ads.mediation.adapter.NativeAdapter;
import com.ucweb.union.ads.mediation.store.cache.PlacementEntry;

/**
 * AdMob native ad for the entry's placement_id, through an AdLoader. The loader reports only
 * through its listener and hands over no ad content here, so no assets are given.
 */
public final class AdmobNativeAdapter extends NativeAdapter {

    private final String testDevice;

    public AdmobNativeAdapter(String adId, PlacementEntry config, String testDevice) {
        super(adId, config);
        this.testDevice = testDevice;
    }

    @Override
    public NativeAdAssets getAssets() {
        // Always null, so this adapter gives no assets.
        return null;
    }

    @Override
    public void registerViews(ViewGroup container, View... clickableViews) {
    }

    @Override
    public void load() {
        // Each load builds a new loader. Its listener posts this adapter's events.
        AdLoader loader = new AdLoader.Builder(context, config.getString("placement_id"))
                .withAdListener(new AdmobListener(this, adId))
                .build();
        loader.loadAd(AdmobListener.request(testDevice));
    }
}
