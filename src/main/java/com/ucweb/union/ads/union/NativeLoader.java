/*
 * Builds a native ad on AdLoaderBase. The anonymous loader adds the slot id to the request query,
 * keeps the answer's first item as NativeAdData, passes load and error results straight to the
 * source, and on impression requests the beacons and reports shown. start() posts a runnable to
 * the main thread that calls complete() once per loader, and only when data is present; stop()
 * removes that runnable if it has not run yet.
 */
package com.ucweb.union.ads.union;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.store.cache.PlacementEntry;
import com.ucweb.union.ads.union.classic.AdDataMap;
import com.ucweb.union.ads.union.classic.NativeAdData;
import com.ucweb.union.ads.union.tracking.ImpressionTracker;
import com.ucweb.union.base.component.ThreadUtils;
import com.ucweb.union.base.util.StringUtils;

import org.json.JSONArray;

/**
 * A union native ad: the slot's first ad as native data (its assets); start() counts its
 * impression once, stop() drops an impression not yet counted.
 */
public final class NativeLoader {
    public final AdLoaderBase loader;
    public NativeAdData data;
    /**
     * Set by the first effective run of impression; later start() calls still post it, but it then
     * does nothing.
     */
    private boolean impressed;

    private final Runnable impression = new Runnable() {
        @Override
        public void run() {
            // data stays null until parse finds an ad, so a start() before loading counts nothing
            // and can be repeated later.
            if (!impressed && data != null) {
                impressed = true;
                loader.complete();
            }
        }
    };

    public NativeLoader(PlacementEntry config, final AdSource source, final String slotId) {
        loader = new AdLoaderBase(source, config) {
            @Override
            protected String query() {
                // An empty or missing slot id adds nothing to the query; otherwise the encoded
                // slot id follows "&slot_id=".
                return StringUtils.isEmpty(slotId) ? "" : "&slot_id=" + encode(slotId);
            }

            @Override
            public boolean parse(JSONArray ads) {
                // Only item 0 is read; an empty array, or a non-object at index 0, leaves data
                // null and parse returns false.
                data = ads.length() > 0 ? AdDataMap.createNative(ads.optJSONObject(0)) : null;
                return data != null;
            }

            @Override
            public void loadAd() {
                callback.onLoaded(this);
            }

            @Override
            public void onError(AdError error) {
                callback.onError(error);
            }

            @Override
            public void onImpression() {
                // Expects data to have been set by a successful parse.
                ImpressionTracker.track(data.getImpressionTracks());
                callback.onShown();
            }
        };
    }

    public void start() {
        ThreadUtils.post(impression);
    }

    public void stop() {
        // Only removes a post that is still waiting; once impression has run, stop() does not undo
        // it.
        ThreadUtils.cancel(impression);
    }
}
