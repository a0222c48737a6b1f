package com.ucweb.union.cache.entry;

import org.json.JSONObject;

/**
 * A cached JSON record, read by field name; a missing field reads as "" or 0.
 */
public class CacheEntry {

    private final JSONObject data;

    public CacheEntry(JSONObject data) {
        // Null data reads as an empty record, so every getter returns its default.
        this.data = data != null ? data : new JSONObject();
    }

    public final String getString(String name) {
        return data.optString(name, "");
    }

    public final int getInt(String name) {
        // A number stored as text also reads, e.g. "42" gives 42.
        return data.optInt(name, 0);
    }

    public final long getLong(String name) {
        return data.optLong(name, 0L);
    }
}
