package com.ucweb.union.ads.mediation.adapter;

import android.content.Context;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.store.cache.PlacementEntry;
import com.ucweb.union.base.event.EventBus;

/**
 * One advertiser's adapter for one ad: built by a factory from the placement's mediation entry,
 * given the bus and context by AdRequestTask, then loaded. It reports through Events on the bus:
 * 1000 error, 1001 loaded, 1002 shown, 1003 closed, 1004 clicked.
 */
public abstract class BaseAdapter {

    /** Set by AdRequestTask before load(). */
    public EventBus eventBus;
    /** Set by AdRequestTask before load(): the ad's context. */
    public Context context;

    /** The id of the ad this adapter loads for. */
    protected final String adId;
    /** The placement's mediation entry for this advertiser (advertiser, app_id, placement_id, state, mode...). */
    public final PlacementEntry config;

    protected BaseAdapter(String adId, PlacementEntry config) {
        this.adId = adId;
        this.config = config;
    }

    /**
     * Must report the result as an Event on eventBus: 1001 on success, 1000 with an error.
     * eventBus has to be set first.
     */
    public abstract void load();

    /** The id of the ad this adapter loads for. */
    public final String getAdUnitId() {
        return adId;
    }

    /** The advertiser's name, as the mediation entry gives it. */
    public final String getVendor() {
        // Whatever the entry holds under "advertiser".
        return config.getString("advertiser");
    }

    /** What an adapter posts on the bus about its ad. */
    public static final class Event {
        public final Object source;
        public final int code;
        public final String adId;
        public final AdError error;

        /**
         * Non-error events carry a null error.
         */
        public Event(Object source, int code, String adId) {
            this(source, code, adId, null);
        }

        public Event(Object source, int code, String adId, AdError error) {
            this.source = source;
            this.code = code;
            this.adId = adId;
            this.error = error;
        }

        /** Whether the event comes from this adapter. */
        public boolean matches(Object adapter) {
            // Matching is by identity, so events from another adapter for the same ad id do not
            // match. Null never matches.
            return adapter != null && source == adapter;
        }
    }
}
