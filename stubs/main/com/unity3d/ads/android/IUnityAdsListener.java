package com.unity3d.ads.android;

/**
 * Stand-in for Unity Ads' (1.x) IUnityAdsListener (com.unity3d.ads.android): the callbacks of the
 * video ad SDK. The stand-in UnityAds has no ad, so it calls none of them.
 */
public interface IUnityAdsListener {

    void onHide();

    void onShow();

    void onVideoStarted();

    void onVideoCompleted(String rewardItemKey, boolean skipped);

    void onFetchCompleted();

    void onFetchFailed();
}
