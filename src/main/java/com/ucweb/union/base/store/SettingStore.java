/*
 * Keeps one map guarded by this object's lock; putString and putBoolean go through the
 * synchronized put. A missing or null value reads as def. getString also returns def when the
 * stored value is not a String: after putBoolean(k, true), getString(k, "x") gives "x".
 */
package com.ucweb.union.base.store;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the running SDK, by integer key, readable from any thread.
 */
public class SettingStore {

    private final Map<Integer, Object> values = new HashMap<>();

    public final synchronized void put(int key, Object value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public final synchronized <T> T get(int key, T def) {
        Object value = values.get(key);
        // The cast is unchecked here, so a value of the wrong type fails with ClassCastException
        // where the caller uses it.
        return value != null ? (T) value : def;
    }

    public final synchronized String getString(int key, String def) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : def;
    }

    public final void putString(int key, String value) {
        put(key, value);
    }

    public final void putBoolean(int key, boolean value) {
        put(key, value);
    }
}
