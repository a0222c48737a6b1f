package com.ucweb.union.base.params;

import java.util.HashMap;
import java.util.Map;

/**
 * The options of one ad request, by integer key.
 */
public class RequestParams {

    /**
     * Public and unsynchronized; putValue and direct access share this map.
     */
    public final Map<Integer, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public final <T> T getValue(int key, T def) {
        Object value = values.get(key);
        // A stored null reads as def; a value of the wrong type fails with ClassCastException
        // where the caller uses it.
        return value != null ? (T) value : def;
    }

    public final void putValue(int key, Object value) {
        values.put(key, value);
    }

    /**
     * {@link #getValue(int, Object)} that also takes null params.
     */
    public static <T> T getValueOf(RequestParams params, int key, T def) {
        return params != null ? params.getValue(key, def) : def;
    }

    /**
     * @return whether the params hold a value for the key.
     */
    public static boolean isEnabled(RequestParams params, int key) {
        // True for any non-null value, Boolean.FALSE included.
        return params != null && params.values.get(key) != null;
    }
}
