package com.vungle.publisher;

import android.content.Context;

/**
 * Stand-in for the Vungle Publisher SDK's VunglePub (com.vungle.publisher), a video ad SDK: no ad
 * to play. isAdPlayable answers false and playAd plays nothing.
 */
public final class VunglePub {

    private static final VunglePub INSTANCE = new VunglePub();

    private final AdConfig globalAdConfig = new AdConfig();

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, String appId) {
        return true;
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    /**
     * Drops the listeners; the SDK keeps them.
     */
    public void setEventListeners(EventListener... listeners) {
    }

    public boolean isAdPlayable() {
        return false;
    }

    public void playAd() {
    }
}
