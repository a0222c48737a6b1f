/*
 * Connects the union native loader to the mediation native adapter. load creates a NativeLoader
 * for the configured slot. When that loader reports loaded, its ad data is copied into a
 * NativeAdAssets bundle before the loaded event is posted, so getAssets returns null until then.
 * View registration, lifecycle and impression calls start or stop the loader. Clicks from attached
 * listeners and clicks reported by the app both go through NativeClickListener.
 */
package com.ucweb.union.ads.mediation.unionadapter;

import android.view.View;
import android.view.ViewGroup;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.NativeAdAssets;
import com.ucweb.union.ads.mediation.store.cache.PlacementEntry;
import com.ucweb.union.ads.union.AdLoaderBase;
import com.ucweb.union.ads.union.AdSource;
import com.ucweb.union.ads.union.NativeClickListener;
import com.ucweb.union.ads.union.NativeLoader;
import com.ucweb.union.ads.union.classic.NativeAdData;
import com.ucweb.union.base.bundle.AssetBundle;

import java.util.List;

/**
 * Native adapter backed by the union native loader.
 */
public final class NativeAdapter extends com.ucweb.union.ads.mediation.adapter.NativeAdapter
                                 implements AdSource {

    /**
     * Fixed at construction and passed to every NativeLoader that load creates.
     */
    private final String slotId;

    private NativeLoader nativeAd;
    private NativeAdAssets assets;

    public NativeAdapter(String adId, PlacementEntry config, String slotId) {
        super(adId, config);
        this.slotId = slotId;
    }

    // overrides NativeAdapter ----------------------------------------------------------------------

    @Override
    public final NativeAdAssets getAssets() {
        return assets;
    }

    @Override
    public final void registerViews(ViewGroup container, View... clickableViews) {
        if (nativeAd != null) {
            // Null entries in clickableViews are skipped, and each non-null view gets its own
            // listener bound to the same loader.
            for (View clickable : clickableViews)
                if (clickable != null)
                    clickable.setOnClickListener(new NativeClickListener(nativeAd));
            // start is also reached from onStart and onImpression, and all three do nothing until
            // load has created the loader.
            nativeAd.start();
        }
    }

    @Override
    public final void onStart() {
        if (nativeAd != null) {
            nativeAd.start();
        }
    }

    @Override
    public final void onStop() {
        if (nativeAd != null) {
            nativeAd.stop();
        }
    }

    @Override
    public final void onImpression() {
        // Broadcast mode: the app saw the ad.
        if (nativeAd != null) {
            nativeAd.start();
        }
    }

    @Override
    public final void onClick() {
        // Broadcast mode: the app's view was clicked.
        if (nativeAd != null) {
            // The click did not come through a view this adapter registered, so the listener is
            // called directly with no view.
            new NativeClickListener(nativeAd).onClick(null);
        }
    }

    // overrides NativeAdapter ----------------------------------------------------------------------

    @Override
    public final void load() {
        nativeAd = new NativeLoader(config, this, slotId);
        nativeAd.loader.load();
    }

    // implements AdSource --------------------------------------------------------------------------

    @Override
    public final void onLoaded(AdLoaderBase loader) {
        // The data is read from the loader created in load, not from the loader argument.
        NativeAdData data = nativeAd.data;

        // The integer keys are asset ids stored in NativeAdAssets: 201 and 301 hold the icon and
        // banners, 100 to 104 hold the text fields and rating, and 1001 holds the refresh interval
        // from the placement config.
        AssetBundle assets = new AssetBundle();

        List<NativeAdAssets.Image> icons = data.getIcons();
        // Only the first icon is used; getIcons gives null, never an empty list, when there is none.
        assets.put(201, icons == null ? null : icons.get(0));
        assets.put(301, data.getBanners());
        assets.put(101, data.getDescription());
        assets.put(100, data.getAppName());
        assets.put(102, data.getButtonText());
        assets.put(104, data.getRating());
        assets.put(1001,
                config.getLong("refresh_interval"));

        // The assets are built before the loaded event is posted, so a handler reacting to code
        // 1001 already finds getAssets filled.
        this.assets = new NativeAdAssets(assets);

        eventBus.post(new Event(this, 1001, adId));
    }

    @Override
    public final void onShown() {
        eventBus.post(new Event(this, 1002, adId));
    }

    @Override
    public final void onClosed() {
        // Default implementation, do nothing.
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
