package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner AdView (com.google.android.gms.ads): a plain, empty view
 * that layouts hold by class name. It never fills: each load ends in the listener's
 * onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL), posted on the main looper, and the banner stays
 * empty.
 */
public class AdView extends View {

    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads nothing, unlike the SDK; always reports no fill.
     */
    public void loadAd(AdRequest request) {
        AdRequest.failLater(listener);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
