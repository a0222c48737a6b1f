package com.unity3d.ads.android;

import android.app.Activity;

/**
 * Stand-in for Unity Ads (1.x, com.unity3d.ads.android.UnityAds), a video ad SDK: no ad to play.
 * canShow and setZone answer false, show plays nothing.
 */
public final class UnityAds {

    private UnityAds() {
    }

    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
    }

    public static void changeActivity(Activity activity) {
    }

    /**
     * Always false, unlike a ready SDK.
     */
    public static boolean canShow() {
        return false;
    }

    public static boolean setZone(String zoneId) {
        return false;
    }

    public static boolean show() {
        return false;
    }
}
