package com.ucweb.union.ui.layout;

import android.content.res.Resources;

/**
 * Converts sizes for the screen.
 */
public final class SizeUtils {

    private SizeUtils() {
    }

    public static int dpToPx(float dp) {
        // Uses the system's display density, not a context's. At density 2, 10.4 dp gives 21 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * @return the size times the factor, rounded.
     */
    public static int scale(float size, float factor) {
        return Math.round(size * factor);
    }
}
