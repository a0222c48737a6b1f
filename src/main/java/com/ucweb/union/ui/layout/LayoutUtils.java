package com.ucweb.union.ui.layout;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Sizes views for the frame they go into.
 */
public final class LayoutUtils {

    private LayoutUtils() {
    }

    /**
     * Gives the view the size and gravity it takes in its frame.
     */
    public static void applySize(View view, int width, int height, int gravity) {
        // Replaces any layout params the view had. Width and height are pixels, MATCH_PARENT or
        // WRAP_CONTENT.
        view.setLayoutParams(new FrameLayout.LayoutParams(width, height, gravity));
    }
}
