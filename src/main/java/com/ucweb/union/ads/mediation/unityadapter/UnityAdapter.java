/*
 * Interstitial adapter for the Unity Ads library. load initializes the library against the
 * adapter's context, which must be an Activity. After the placement's refresh interval it checks
 * once whether an ad can be shown in the configured zone and posts loaded (1001) or unavailable
 * (1000). show plays through the library, and its show and hide callbacks become shown (1002) and
 * closed (1003) events. The fetch and video callbacks post nothing.
 */
package com.ucweb.union.ads.mediation.unityadapter;

import android.app.Activity;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.adapter.InterstitialBase;
import com.ucweb.union.ads.mediation.store.cache.PlacementEntry;
import com.ucweb.union.base.component.ThreadUtils;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public class UnityAdapter extends InterstitialBase
                          implements IUnityAdsListener {

    // Debugging.
    private static final String TAG = UnityAdapter.class.getSimpleName();

    public UnityAdapter(String adId, PlacementEntry config) {
        super(adId, config);
    }

    // overrides InterstitialBase -------------------------------------------------------------------

    @Override
    public final void show() {
        UnityAds.show();
    }

    // overrides InterstitialBase -------------------------------------------------------------------

    @Override
    public final void load() {
        // The cast throws ClassCastException when the adapter's context is not an Activity.
        Activity activity = (Activity) context;
        UnityAds.changeActivity(activity);
        UnityAds.init(activity, config.getString("app_id"), this);

        // Inside the anonymous Runnable, this refers to the runnable, so adapter keeps the outer
        // object as the Event source.
        final UnityAdapter adapter = this;

        // Check availability after the refresh interval.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any exception from the library is swallowed. In that case neither a loaded nor
                // an error event is posted for this request.
                try {
                    // canShow is checked first, so setZone runs only when an ad is ready. setZone
                    // returning false is also treated as unavailable.
                    if (UnityAds.canShow() &&
                        UnityAds.setZone(config.getString("placement_id"))) {
                        eventBus.post(new Event(adapter, 1001, adId));
                    } else {
                        eventBus.post(new Event(adapter, 1000, adId, AdError.UNAVAILABLE));
                    }
                } catch (Throwable e) {
                    // Ignored.
                }
            }
        }, config.getLong("refresh_interval"));
    }

    // implement IUnityAdsListener ------------------------------------------------------------------

    @Override
    public void onVideoStarted() {
    }

    @Override
    public void onVideoCompleted(String placementId, boolean completelyWatched) {
    }

    @Override
    public void onFetchCompleted() {
    }

    @Override
    public void onFetchFailed() {
    }

    @Override
    public void onHide() {
        eventBus.post(new Event(this, 1003, adId));
    }

    @Override
    public void onShow() {
        eventBus.post(new Event(this, 1002, adId));
    }

}
