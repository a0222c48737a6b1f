/*
 * Holds a native ad's assets in a map by integer key; get casts to the caller's type and returns
 * null for an absent key.
 */
package com.ucweb.union.base.bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A native ad's assets, by integer key.
 */
public final class AssetBundle {

    private final Map<Integer, Object> values = new HashMap<>();

    public void put(int key, Object value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(int key) {
        return (T) values.get(key);
    }
}
