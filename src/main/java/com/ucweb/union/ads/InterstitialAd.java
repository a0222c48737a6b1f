package com.ucweb.union.ads;

import android.content.Context;

import com.ucweb.union.ads.core.AdManager;
import com.ucweb.union.ads.mediation.MediationAdapter;

/**
 * A full-screen ad: load it, and once the listener heard onAdLoaded, show it.
 */
public final class InterstitialAd implements Ad {

    private final MediationAdapter adapter;

    public InterstitialAd(Context context) {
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
        // The adapter is registered with the manager for this ad type before the load starts. The
        // load is keyed by the adapter's id.
        manager.loadAd(InterstitialAd.class, adapter);
        manager.interstitialManager.loadAd(adapter.adId());
    }

    /** Shows the loaded ad; does nothing when none is loaded. */
    public void show() {
        AdManager.getInstance().interstitialManager.show(adapter.adId());
    }
}
