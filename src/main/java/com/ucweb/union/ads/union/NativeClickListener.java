package com.ucweb.union.ads.union;

import android.view.View;

import com.ucweb.union.ads.union.tracking.ClickTracker;
import com.ucweb.union.ads.union.tracking.ImpressionTracker;

/**
 * A click on a registered view of a native ad: opens its click URL and requests its click tracks.
 */
public final class NativeClickListener implements View.OnClickListener {
    private final NativeLoader nativeAd;

    public NativeClickListener(NativeLoader nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public void onClick(View view) {
        // Without data no ad was loaded, so the click opens nothing and reports nothing.
        if (nativeAd.data != null) {
            ClickTracker.track(nativeAd.data.getClickUrl());
            // Click beacons are sent like impression beacons, each as its own request.
            ImpressionTracker.track(nativeAd.data.getClickTracks());
            nativeAd.loader.callback.onClicked();
        }
    }
}
