/*
 * Manages loaded native ads held by AdController, keyed by placement: it returns their assets and
 * routes view registration or impression and click callbacks to the adapter, depending on the
 * adapter's "mode" config. After each successful load it creates one ImpressionReceiver per ad
 * unit id and registers it with the support LocalBroadcastManager, which it reaches by reflection.
 * The receiver listens for impression and click actions that end with that id, and onAdRemoved
 * unregisters it. Mode 1 lets the host register views directly, mode 2 accepts only the local
 * broadcasts, and any other value refuses both. The receivers map is the state shared between load
 * success and removal.
 */
package com.ucweb.union.ads.mediation.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.ads.NativeAdAssets;
import com.ucweb.union.ads.common.queue.AdRequestQueue;
import com.ucweb.union.ads.mediation.MediationAdapter;
import com.ucweb.union.ads.mediation.adapter.NativeAdapter;
import com.ucweb.union.ads.mediation.factory.AdapterFactory;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public final class NativeAdManager extends AdController<com.ucweb.union.ads.mediation.adapter.NativeAdapter> {
    /**
     * Keyed by the ad unit id passed to onLoadSuccess. A receiver is stored even when no broadcast
     * manager could be obtained, so a later success for the same id neither rebuilds nor
     * re-registers it.
     */
    @NonNull
    private final Map<String, ImpressionReceiver> receivers = new HashMap<>();

    public NativeAdManager(@NonNull EventBus eventBus, @NonNull AdRequestQueue requestQueue, @NonNull AdapterFactory<com.ucweb.union.ads.mediation.adapter.NativeAdapter> factory){
        super(eventBus, requestQueue, factory);
    }

    @Nullable
    public final NativeAdAssets getAssets(@NonNull final String placementId) {
        // ads comes from AdController, so the result is null when nothing is loaded under this
        // placement.
        final NativeAdapter adapter = ads.get(placementId);
        return adapter == null ? null : adapter.getAssets();
    }

    public final void registerViews(@NonNull final String placementId, @NonNull final ViewGroup container, @NonNull final View... views) {
        final NativeAdapter adapter = ads.get(placementId);
        if (adapter != null) {
            // Only mode 1 forwards the views. Mode 2 and every other value only log a warning,
            // because in mode 2 the ad reports impressions and clicks through the local broadcasts
            // handled by ImpressionReceiver.
            final int mode = adapter.config.getInt("mode");
            switch (mode) {
                case 1:
                    adapter.registerViews(container, views);
                    return;

                default:
                case 2:
                    Log.w("Native", "register not allow.");
                    return;
            }
        }
    }

    @Override protected final void onAdRemoved(@NonNull final String placementId) {
        // The receiver is looked up by placement id, so it is found only when that id equals the
        // ad unit id it was stored under in onLoadSuccess.
        final ImpressionReceiver receiver = receivers.remove(placementId);
        if (receiver != null) {
            if (receiver.broadcastManager != null) {
                try {
                    // unregisterReceiver is called reflectively, like registration, and any
                    // Throwable is swallowed so removal never throws.
                    AdSdkUtils.invoke(receiver.broadcastManager, receiver.broadcastManager.getClass(),
                            "unregisterReceiver", new Class[]{BroadcastReceiver.class}, receiver);
                } catch (Throwable ignore) {
                    // no-op
                }
            }
        }
    }

    @Override protected final void onLoadFailed(@NonNull final MediationAdapter mediationAdapter, @Nullable final com.ucweb.union.ads.mediation.adapter.BaseAdapter adapter, @NonNull final AdError error) {
        // Reports a "native_fail" product event with the adapter's error code, using "N/A" as the
        // unit id when no adapter was created.
        AdSdkUtils.pegProduct("native_fail", mediationAdapter.placementId(), adapter == null ? "N/A" : adapter.getAdUnitId(), error.getErrorCode());
    }

    @Override protected final void onLoadSuccess(@NonNull final String adUnitId, @NonNull final MediationAdapter mediationAdapter, @NonNull final com.ucweb.union.ads.mediation.adapter.BaseAdapter adapter) {
        AdSdkUtils.pegProduct("native_success", mediationAdapter.placementId(), adapter.getAdUnitId(), 0);

        // The containsKey check makes registration happen once per ad unit id, however many times
        // a load succeeds.
        if (!receivers.containsKey(adUnitId)) {
            final ImpressionReceiver receiver = new ImpressionReceiver(adUnitId, this);
            if (receiver.broadcastManager != null) {
                try {
                    final IntentFilter filter = new IntentFilter();
                    // For an id "abc" the actions are "com.ucweb.union.ads.native.impression:abc"
                    // and "com.ucweb.union.ads.native.click:abc". onReceive splits on ':' to
                    // recover the id, so an id that contains ':' gives more than two parts and its
                    // broadcasts are ignored.
                    filter.addAction("com.ucweb.union.ads.native.impression:" + receiver.placementId);
                    filter.addAction("com.ucweb.union.ads.native.click:" + receiver.placementId);
                    // When broadcastManager is null this block is skipped, but the receiver is
                    // still put into the map below.
                    AdSdkUtils.invoke(receiver.broadcastManager, receiver.broadcastManager.getClass(),
                            "registerReceiver", new Class[]{BroadcastReceiver.class, IntentFilter.class}, receiver, filter);
                } catch (Throwable ignore) {
                    // no-op
                }
            }
            receivers.put(adUnitId, receiver);
        }
    }

    /**
     * local broadcast callback receiver.
     */
    static final class ImpressionReceiver extends BroadcastReceiver {
        /**
         * Holds the ad unit id from onLoadSuccess. It is used to build the action names and to
         * find the receiver again on removal.
         */
        final String placementId;
        @Nullable
        final Object broadcastManager;
        private final NativeAdManager manager;

        public ImpressionReceiver(@NonNull final String placementId, @NonNull final NativeAdManager manager) {
            this.placementId = placementId;
            this.manager = manager;
            // Obtained reflectively with the SDK's context, so the field is null whenever that
            // call yields nothing. Callers check for null before registering or unregistering.
            broadcastManager = AdSdkUtils.invokeStatic("android.support.v4.content.LocalBroadcastManager", "getInstance",
                    new Class[]{Context.class}, AdSdkUtils.context);
        }

        /**
         * Receives a broadcast and recovers the id from the action suffix. It looks the adapter up
         * in the manager's ads map and calls onImpression or onClick, but only when the adapter is
         * in mode 2.
         */
        @Override
        public final void onReceive(@NonNull final Context context, @Nullable final Intent intent) {
            if (intent != null) {
                final String action = intent.getAction();
                if (!StringUtils.isEmpty(action)) {
                    final String[] split = action.split(":");
                    if (split.length == 2) {
                        final NativeAdapter adapter = manager.ads.get(split[1]);
                        if (adapter != null) {
                            // This is the inverse of registerViews: broadcasts are accepted only
                            // in mode 2, and every other mode just logs.
                            switch (adapter.config.getInt("mode")) {
                                default:
                                    Log.w("Native", "local broadcast not allow.");
                                    return;

                                case 2:
                                    switch (split[0]) {
                                        case "com.ucweb.union.ads.native.impression":
                                            adapter.onImpression();
                                            return;

                                        case "com.ucweb.union.ads.native.click":
                                            adapter.onClick();
                                            return;
                                    }
                                    // Action prefixes other than impression and click are ignored.
                                    return;
                            }
                        }
                    }
                }
            }
        }
    }
}
