package com.ucweb.union.ads;

/**
 * The Unity Ads gate: its interstitial adapter is offered only when the Unity Ads SDK is in the app.
 */
public final class UnityAdsGate {

    private UnityAdsGate() {
    }

    public static boolean checkInterstitial() {
        // The check is by class name; this is true only when that class is on the classpath.
        return AdSdkUtils.hasClass("com.unity3d.ads.android.UnityAds");
    }
}
