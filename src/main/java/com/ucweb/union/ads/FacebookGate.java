package com.ucweb.union.ads;

import com.ucweb.union.ads.mediation.store.cache.PlacementEntry;

/**
 * The Facebook Audience Network gate: its adapters are offered only when that SDK is in the app.
 */
public final class FacebookGate {

    private FacebookGate() {
    }

    public static boolean checkBanner() {
        // Presence checks only; the classes aren't initialised here.
        return AdSdkUtils.hasClass("com.facebook.ads.AdView");
    }

    public static boolean checkInterstitial() {
        return AdSdkUtils.hasClass("com.facebook.ads.InterstitialAd");
    }

    /**
     * Mode 2 reports impressions and clicks by local broadcast, so it also needs the support
     * library's LocalBroadcastManager.
     */
    public static boolean checkNative(PlacementEntry entry) {
        // When NativeAd is absent, entry is never read; otherwise it must not be null.
        return AdSdkUtils.hasClass("com.facebook.ads.NativeAd")
                && (entry.getInt("mode") != 2
                || AdSdkUtils.hasClass("android.support.v4.content.LocalBroadcastManager"));
    }
}
