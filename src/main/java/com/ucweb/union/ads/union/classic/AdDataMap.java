package com.ucweb.union.ads.union.classic;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An ad's data as the slot gave it, kept in a map by number (click URL 2001, beacons 2002, and
 * the numbers of each kind of ad).
 */
public abstract class AdDataMap {
    /**
     * Keyed by number: 2001 holds the click URL string, 2002 the list of impression beacon URLs.
     */
    protected final Values data = new Values();

    /** The ad of an item of the slot's answer; null for none. */
    public static AdData create(JSONObject json) {
        return json == null ? null : new AdData(json);
    }

    /** The native ad of an item of the slot's answer; null for none. */
    public static NativeAdData createNative(JSONObject json) {
        return json == null ? null : new NativeAdData(json);
    }

    /** The strings of the array, empty ones left out; an empty list for none. */
    protected static List<String> parseUrls(JSONArray array) {
        List<String> urls = new ArrayList<>();
        // A null array gives an empty list; ["a", "", "b"] gives [a, b].
        for (int i = 0; array != null && i < array.length(); i++) {
            String url = array.optString(i, "");
            if (!url.isEmpty()) {
                urls.add(url);
            }
        }
        return urls;
    }

    public final String getClickUrl() {
        // null when the slot gave no click URL.
        return data.get(2001, null);
    }

    public final List<String> getImpressionTracks() {
        return data.get(2002, null);
    }

    public static final class Values {
        private final Map<Integer, Object> values = new HashMap<>();

        public void put(int key, Object value) {
            values.put(key, value);
        }

        /** The value under key, or fallback when there is none. */
        @SuppressWarnings("unchecked")
        public <T> T get(int key, T fallback) {
            Object value = values.get(key);
            // Unchecked: a value of another type fails with ClassCastException where the caller
            // uses it, not here.
            return value == null ? fallback : (T) value;
        }
    }
}
