package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads): a full-screen ad
 * that never fills. Each load ends in the listener's onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL),
 * posted on the main looper; isLoaded stays false and show does nothing.
 */
public final class InterstitialAd {

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.failLater(listener);
    }

    /**
     * Always false, unlike the SDK once loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
