package com.ucweb.union.ads.mediation.store.cache;

import com.ucweb.union.base.app.AppInfo;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.cache.PrefsStore;

import java.util.ArrayDeque;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;

public class MediationCache extends PrefsStore {

    protected MediationCache() {
        super("MediationD" + AppInfo.getProcessName());
    }

    /**
     * Loads the placement entries stored as a JSON array under the given key.
     *
     * @param placementId the placement id
     * @return the placement entries, or null if none are stored
     */
    public final Queue<PlacementEntry> loadEntries(String placementId) {
        Queue<PlacementEntry> entries = null;
        // A missing, empty or unparsable value, or an empty array, all give null and never an
        // empty queue.
        String data = getString(placementId, null);
        if (!StringUtils.isEmpty(data)) {
            JSONArray advertisers;
            try {
                // Malformed JSON is swallowed here and treated as if no entries were stored.
                advertisers = new JSONArray(data);
            } catch (JSONException e) {
                MediationCache.class.getSimpleName();
                advertisers = null;
            }
            if (!(advertisers == null || advertisers.length() == 0)) {
                // The queue keeps the stored array order, with the first element at the head.
                entries = new ArrayDeque<>(advertisers.length());
                for (int i = 0; i < advertisers.length(); i++) {
                    // An element that is not an object makes optJSONObject return null, and that
                    // null is passed to PlacementEntry as is.
                    entries.add(new PlacementEntry(advertisers.optJSONObject(i)));
                }
            }
        }
        return entries;
    }

}
