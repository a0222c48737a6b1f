/*
 * Cache entry built directly from one placement JSON object, as MediationCache.loadEntries creates
 * one per array element.
 */
package com.ucweb.union.ads.mediation.store.cache;

import com.ucweb.union.cache.entry.CacheEntry;

import org.json.JSONObject;

public final class PlacementEntry extends CacheEntry {

    public PlacementEntry(JSONObject data) {
        super(data);
    }
}
