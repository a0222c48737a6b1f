/*
 * Accumulates app, network, locale, time and device fields into one JSONObject through chained
 * with* calls, each reading current values when called. build copies the caller's numbered params
 * into the same object under their decimal keys and returns that object itself. A later put under
 * an existing key replaces its value. Calling build again re-applies params, including any added
 * since. withNetwork and withDevice need AdSdkUtils.context to be set.
 */
package com.ucweb.union.ads.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.base.app.AppInfo;
import com.ucweb.union.useragent.UserAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Builds the "info" object of a settings request: the app, network, locale, time and device, plus
 * the numbered params the caller adds (each under its number).
 */
public final class InfoBuilder {

    private InfoBuilder() {
    }

    public static Info create() {
        return new Info();
    }

    public static final class Info {
        /**
         * Public and mutable: the caller fills it before build. A null value ends up removing that
         * key from the JSON instead of storing JSON null.
         */
        public final Map<Integer, String> params = new LinkedHashMap<>();
        /**
         * Shared by every with* call and by build, which hands back this very object rather than a
         * copy.
         */
        private final JSONObject json = new JSONObject();

        private Info() {
        }

        public Info withApp() {
            put("pkg", AppInfo.getPackageName());
            put("app_ver", AppInfo.getVersionName());
            put("app_code", AppInfo.getVersionCode());
            return this;
        }

        public Info withNetwork() {
            ConnectivityManager cm = (ConnectivityManager) AdSdkUtils.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
            // Same mapping as AdCommon: not connected gives "none", wifi gives "wifi", any other
            // connected type gives "mobile".
            put("net", network == null || !network.isConnected() ? "none"
                    : network.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile");
            return this;
        }

        public Info withLocale() {
            Locale locale = Locale.getDefault();
            put("lang", locale.getLanguage());
            put("country", locale.getCountry());
            return this;
        }

        public Info withTime() {
            // Epoch milliseconds stored as a JSON number; tz is a zone id such as
            // "America/New_York", not an offset.
            put("ts", System.currentTimeMillis());
            put("tz", TimeZone.getDefault().getID());
            return this;
        }

        public Info withDevice() {
            DisplayMetrics metrics = AdSdkUtils.context.getResources().getDisplayMetrics();
            put("os", "android");
            put("os_ver", Build.VERSION.RELEASE);
            put("sdk", Build.VERSION.SDK_INT);
            put("brand", Build.BRAND);
            put("model", Build.MODEL);
            put("width", metrics.widthPixels);
            put("height", metrics.heightPixels);
            put("ua", UserAgent.getUserAgent());
            return this;
        }

        public JSONObject build() {
            for (Map.Entry<Integer, String> param : params.entrySet()) {
                // Each numbered param becomes a string key, so param 7 is written under "7", after
                // all named fields.
                put(String.valueOf(param.getKey()), param.getValue());
            }
            return json;
        }

        private void put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException ignored) {
                // only a NaN or infinite number is refused, and none is put here
            }
        }
    }
}
