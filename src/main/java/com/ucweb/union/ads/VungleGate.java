package com.ucweb.union.ads;

/**
 * The Vungle gate: its interstitial adapter is offered only when the Vungle SDK is in the app.
 */
public final class VungleGate {

    private VungleGate() {
    }

    public static boolean checkInterstitial() {
        // The check is by class name; this is true only when that class is on the classpath.
        return AdSdkUtils.hasClass("com.vungle.publisher.VunglePub");
    }
}
