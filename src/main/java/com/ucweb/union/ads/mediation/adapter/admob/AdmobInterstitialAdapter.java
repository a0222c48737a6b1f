/*
 * Wraps an AdMob InterstitialAd. load builds it with the adapter's context and the entry's
 * placement_id, wires AdmobListener to post bus events, and starts the request. show displays it
 * only once AdMob reports it loaded.
 */
package com.ucweb.union.ads.mediation.adapter.admob;

import com.google.android.gms.ads.InterstitialAd;
import com.ucweb.union.ads.mediation.adapter.InterstitialBase;
import com.ucweb.union.ads.mediation.store.cache.PlacementEntry;

/**
 * AdMob interstitial for the entry's placement_id.
 */
public final class AdmobInterstitialAdapter extends InterstitialBase {

    private final String testDevice;
    private InterstitialAd interstitial;

    public AdmobInterstitialAdapter(String adId, PlacementEntry config, String testDevice) {
        super(adId, config);
        this.testDevice = testDevice;
    }

    @Override
    public void show() {
        // show before load, or before the ad has finished loading, does nothing and posts no
        // event.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    @Override
    public void load() {
        // Each load creates a fresh InterstitialAd, so a later show acts on the newest one.
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(config.getString("placement_id"));
        interstitial.setAdListener(new AdmobListener(this, adId));
        interstitial.loadAd(AdmobListener.request(testDevice));
    }
}
