package com.ucweb.union.ads;

/**
 * The type the SDK's ads share: InterstitialAd, BannerAdView and NativeAd. AdManager routes each to
 * its controller by its class.
 */
public interface Ad {

    /**
     * Set the listener before loadAd, or the "call start() first" error that loadAd gives at once
     * is missed.
     */
    void setAdListener(AdListener listener);

    void loadAd(AdRequest request);
}
