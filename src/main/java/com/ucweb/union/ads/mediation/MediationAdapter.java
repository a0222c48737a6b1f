package com.ucweb.union.ads.mediation;

import android.content.Context;

import com.ucweb.union.ads.Ad;
import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdListener;
import com.ucweb.union.ads.mediation.controller.AdController;
import com.ucweb.union.base.params.RequestParams;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * An ad as its controller sees it: the ad's own id, its request options and context, and the
 * callbacks that reach the ad's listener with the ad. Each public ad type holds one.
 */
public class MediationAdapter {

    /**
     * The counter is process-wide. It is atomic so ads built on different threads still get
     * distinct ids.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final Ad ad;
    private final Context context;
    private final String adId;
    private AdListener listener;
    private RequestParams requestOptions;
    private AdController<?> controller;

    public MediationAdapter(Ad ad, Context context) {
        this.ad = ad;
        this.context = context;
        // For example "NativeAd#3". The class name plus counter makes the id unique in the
        // process, and the managers key the ad's load by it.
        this.adId = ad.getClass().getSimpleName() + "#" + NEXT_ID.incrementAndGet();
    }

    public final void setListener(AdListener listener) {
        this.listener = listener;
    }

    public final void setRequestOptions(RequestParams requestOptions) {
        this.requestOptions = requestOptions;
    }

    /** Set by the controller the ad is registered with. */
    public final void controller(AdController<?> controller) {
        this.controller = controller;
    }

    /** This ad's id, unique in the process: the key of its load. */
    public final String adId() {
        return adId;
    }

    /** The placement asked for (option 101). */
    public final String placementId() {
        // Falls back to "" when no options were set or option 101 is absent.
        return RequestParams.getValueOf(requestOptions, 101, "");
    }

    public final RequestParams requestOptions() {
        return requestOptions;
    }

    public final Context context() {
        return context;
    }

    /**
     * With no listener set, each callback does nothing. Setting a listener later does not replay
     * past events.
     */
    public void onAdLoaded() {
        if (listener != null) {
            listener.onAdLoaded(ad);
        }
    }

    public void onAdShowed() {
        if (listener != null) {
            listener.onAdShowed(ad);
        }
    }

    public void onAdClosed() {
        if (listener != null) {
            listener.onAdClosed(ad);
        }
    }

    public void onAdClicked() {
        if (listener != null) {
            listener.onAdClicked(ad);
        }
    }

    public void onAdError(AdError error) {
        if (listener != null) {
            listener.onAdError(ad, error);
        }
    }
}
