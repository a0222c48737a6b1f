package com.ucweb.union.ads.common.prefs;

import com.ucweb.union.base.store.SettingStore;

/**
 * Wraps SettingStore with integer keys.
 */
public class AdSettings {

    public final SettingStore store;

    static {
        AdSettings.class.getSimpleName();
    }

    public AdSettings() {
        store = new SettingStore();
    }

    public final void put(int key, Object value) {
        store.put(key, value);
    }

    /**
     * Reads the app id (key 1), with an empty string when it is unset.
     */
    public final String getAppId() {
        return store.getString(1, "");
    }
}
