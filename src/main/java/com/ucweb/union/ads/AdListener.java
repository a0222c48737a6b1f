package com.ucweb.union.ads;

/**
 * The callbacks of an ad's life, each with the ad it is about; called on the main thread, except
 * the "call start() first" error, which loadAd gives at once.
 */
public interface AdListener {

    /**
     * Each callback carries the ad, so one listener can serve several ads.
     */
    void onAdLoaded(Ad ad);

    void onAdShowed(Ad ad);

    void onAdClosed(Ad ad);

    void onAdClicked(Ad ad);

    void onAdError(Ad ad, AdError error);
}
