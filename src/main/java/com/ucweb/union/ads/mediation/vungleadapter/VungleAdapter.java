package com.ucweb.union.ads.mediation.vungleadapter;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.adapter.InterstitialBase;
import com.ucweb.union.ads.mediation.store.cache.PlacementEntry;
import com.ucweb.union.base.component.ThreadUtils;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VungleAdapter extends InterstitialBase
                           implements EventListener {

    /**
     * Holds the init task of the most recent load, which runs it at once.
     */
    private VungleInitTask initTask;

    public VungleAdapter(String adId, PlacementEntry config) {
        super(adId, config);
    }

    // overrides InterstitialBase -------------------------------------------------------------------

    @Override
    public final void show() {
        VunglePub.getInstance().playAd();
    }

    // overrides InterstitialBase -------------------------------------------------------------------

    @Override
    public final void load() {
        initTask = new VungleInitTask(context, config);
        initTask.run();

        // The listener is registered on the shared instance after init, so playback started by
        // show reports its start and end here.
        VunglePub.getInstance().setEventListeners(this);

        // Inside the anonymous Runnable, this refers to the runnable, so adapter keeps the outer
        // object as the Event source.
        final VungleAdapter adapter = this;

        // Check availability after the refresh interval.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check runs once after the delay. If nothing is playable by then the load
                // fails, because onAdPlayableChanged posts nothing when an ad becomes playable
                // later.
                if (VunglePub.getInstance().isAdPlayable()) {
                    eventBus.post(new Event(adapter, 1001, adId));
                } else {
                    eventBus.post(new Event(adapter, 1000, adId, AdError.UNAVAILABLE));
                }
            }
        }, config.getLong("refresh_interval"));
    }

    // implements EventListener ---------------------------------------------------------------------

    @Override
    public void onAdPlayableChanged(boolean playable) {
    }

    // Called when the ad starts; reported as shown.
    @Override
    public void onAdStart() {
        eventBus.post(new Event(this, 1002, adId));
    }

    // Called when the ad finishes; reported as closed.
    @Override
    public void onAdEnd(boolean wasSuccessfulView) {
        eventBus.post(new Event(this, 1003, adId));
    }

    @Override
    public void onVideoView(boolean isCompleteView, int watchedMillis, int videoDurationMillis) {
    }

    @Override
    public void onAdUnavailable(String reason) {
        // A library report of unavailability maps to the same AdError.UNAVAILABLE as a failed
        // availability check, and the reason text is dropped.
        eventBus.post(new Event(this, 1000, adId, AdError.UNAVAILABLE));
    }

}
