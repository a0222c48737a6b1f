package com.ucweb.union.ads.union.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A frame that is clicked when a touch on its child (a web view, which keeps the touch) ends.
 */
public class ClickableParentFrameLayout extends FrameLayout {
    public ClickableParentFrameLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // only asked while a child holds the touch; the child still gets the event
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
        }
        // Returning false leaves the gesture with the web view, so the frame's click comes in
        // addition to the view's own tap.
        return false;
    }
}
