package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads): the callbacks of an ad's
 * life. The stand-in ads only ever call onAdFailedToLoad.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
