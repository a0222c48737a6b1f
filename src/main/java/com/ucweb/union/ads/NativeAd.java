package com.ucweb.union.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ucweb.union.ads.core.AdManager;
import com.ucweb.union.ads.mediation.MediationAdapter;

/**
 * A native ad: the app draws its assets itself and registers the views that show it.
 */
public final class NativeAd implements Ad {

    private final MediationAdapter adapter;

    public NativeAd(Context context) {
        adapter = new MediationAdapter(this, context);
    }

    @Override
    public void setAdListener(AdListener listener) {
        adapter.setListener(listener);
    }

    @Override
    public void loadAd(AdRequest request) {
        // The options are stored before the load so the controller sees them. A null request
        // throws here.
        adapter.setRequestOptions(request.params);
        AdManager manager = AdManager.getInstance();
        // The adapter is registered for this ad type first. The native load is then keyed by the
        // adapter's id.
        manager.loadAd(NativeAd.class, adapter);
        manager.nativeManager.loadAd(adapter.adId());
    }

    /** The loaded ad's assets; null until loaded. */
    public NativeAdAssets getAssets() {
        // Looked up by this ad's id, so each NativeAd sees only its own load.
        return AdManager.getInstance().nativeManager.getAssets(adapter.adId());
    }

    /** Registers the views that show the ad (entries in mode 1 only). */
    public void registerViews(ViewGroup container, View... views) {
        // The views are handed on under this ad's id.
        AdManager.getInstance().nativeManager.registerViews(adapter.adId(), container, views);
    }
}
