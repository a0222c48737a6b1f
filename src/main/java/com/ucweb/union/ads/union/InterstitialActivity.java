/*
 * Presents an interstitial's creative full screen. onCreate looks the loader up in
 * InterstitialLoader's registry by the intent's id, moves the creative's view into a black frame
 * with a close button, and reports the impression through the ad's events. onDestroy drops the
 * loader from the registry and reports the close, but only when the activity is finishing. A
 * missing loader or view ends the activity at once without reporting anything.
 */
package com.ucweb.union.ads.union;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * Shows an interstitial's creative full screen, found by the loader id of its intent. Showing it
 * reports shown (the impression); the close button or back closes it and reports closed.
 */
public class InterstitialActivity extends Activity {
    /**
     * Stays null when onCreate found nothing to show, which keeps onDestroy from removing or
     * reporting anything.
     */
    private InterstitialLoader interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitial = InterstitialLoader.find(getIntent().getStringExtra("interstitial_id"));
        View view = interstitial == null || interstitial.loader.creative == null
                ? null : interstitial.loader.creative.getView();
        if (view == null) {
            interstitial = null;
            finish();
            return;
        }
        // A view can have only one parent, so it is detached from whatever held it before;
        // otherwise addView would throw.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.addView(view);
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        // The flag is set before the event, so a listener that reads it during onShown sees true.
        interstitial.shown = true;
        interstitial.loader.events.onShown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false when the system destroys the activity only to recreate it, so the
        // loader stays registered for the new instance to find; the back key and the close button
        // both finish the activity.
        if (interstitial != null && isFinishing()) {
            InterstitialLoader.remove(interstitial.interstitialId);
            interstitial.loader.events.onClosed();
        }
    }
}
