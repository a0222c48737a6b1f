package com.ucweb.union.ads.union.tracking;

/**
 * Reports a click: requests the click URL.
 */
public final class ClickTracker {
    private ClickTracker() {
    }

    public static void track(String url) {
        ImpressionTracker.request(url);
    }
}
