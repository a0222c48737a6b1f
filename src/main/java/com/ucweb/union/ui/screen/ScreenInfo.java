package com.ucweb.union.ui.screen;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels and the orientation the ads use (one instance, from the service
 * locator).
 */
public final class ScreenInfo {

    /** Configuration.ORIENTATION_*: 1 portrait, 2 landscape. */
    public int orientation;

    ScreenInfo() {
        // Read once, when the instance is made, so a later rotation leaves it unchanged.
        orientation = Resources.getSystem().getConfiguration().orientation;
    }

    public int getWidth() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // The shorter side, so the value does not change with rotation: 1080 x 1920 gives 1080
        // either way, and getHeight gives 1920.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public int getHeight() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
