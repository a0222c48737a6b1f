/*
 * Stores long and string values in a private SharedPreferences file named by the subclass, reading
 * the context from AdSdkUtils.context; each call fetches the preferences again.
 */
package com.ucweb.union.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.ucweb.union.ads.AdSdkUtils;

import java.util.HashSet;

public abstract class PrefsStore extends CacheBase {
    private final String prefsName;

    static {
        new HashSet<>();
    }

    public PrefsStore(String prefsName) {

        this.prefsName = prefsName;
    }

    public final SharedPreferences getPrefs() {

        return AdSdkUtils.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Uses asynchronous apply when AdSdkUtils.sdk(GINGERBREAD) is true, otherwise blocking commit;
     * neither outcome is checked.
     */
    private static void commitEditor(SharedPreferences.Editor editor) {
        if (AdSdkUtils.sdk(Build.VERSION_CODES.GINGERBREAD)) {

            editor.apply();
        } else {

            editor.commit();
        }
    }

    public final void putLong(String key, long value) {

        commitEditor(getPrefs().edit().putLong(key, value));
    }

    public final void putString(String key, String value) {
        commitEditor(getPrefs().edit().putString(key, value));
    }

    /**
     * A missing key reads as 0.
     */
    public final long getLong(String key) {
        return getPrefs().getLong(key, 0L);
    }

    public final String getString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }
}
