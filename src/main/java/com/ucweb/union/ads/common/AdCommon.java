/*
 * Collects log-request url parameters into an insertion-ordered map through chained add* calls,
 * then encodes them with Uri.Builder into a query string. Each add* reads the current app, build,
 * connectivity or locale values at call time. put drops null values, and a repeated key keeps its
 * first position but takes the later value. toQuery turns a null encoded query, as from a builder
 * with no parameters, into "". addNetworkInfo needs AdSdkUtils.context to be set.
 */
package com.ucweb.union.ads.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.base.app.AppInfo;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The common url parameters of the log requests.
 */
public final class AdCommon {
    /** Version of this SDK, sent as "sdk_ver". */
    public static final String SDK_VERSION = "1.0";

    private AdCommon() {
    }

    public static Builder urlParams() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * LinkedHashMap keeps the parameters in call order, so the query lists them as they were
         * added; putting a key again overwrites its value in place.
         */
        private final Map<String, String> params = new LinkedHashMap<>();

        private Builder put(String key, Object value) {
            // Null values are skipped rather than sent as "null"; everything else goes through
            // String.valueOf, so a version code 42 becomes "42".
            if (value != null) {
                params.put(key, String.valueOf(value));
            }
            return this;
        }

        public Builder addAppInfo() {
            return put("pkg", AppInfo.getPackageName()).put("app_ver", AppInfo.getVersionName())
                    .put("app_vc", AppInfo.getVersionCode());
        }

        public Builder addSdkInfo() {
            return put("sdk_ver", SDK_VERSION);
        }

        public Builder addDeviceInfo() {
            return put("brand", Build.BRAND).put("model", Build.MODEL);
        }

        public Builder addSystemInfo() {
            return put("os", "android").put("os_ver", Build.VERSION.RELEASE).put("sdk", Build.VERSION.SDK_INT);
        }

        public Builder addNetworkInfo() {
            ConnectivityManager cm = (ConnectivityManager) AdSdkUtils.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // No active network or one not connected gives "none"; a connected TYPE_WIFI gives
            // "wifi"; any other connected type is reported as "mobile".
            String net = info == null || !info.isConnected() ? "none"
                    : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
            return put("net", net);
        }

        public Builder addLocaleInfo() {
            Locale locale = Locale.getDefault();
            // put filters only null, so an empty country from a language-only locale is still sent
            // as "country=".
            return put("lang", locale.getLanguage()).put("country", locale.getCountry());
        }

        public Builder addCategory(String category) {
            return put("ct", category);
        }

        public Query build() {
            Uri.Builder uri = new Uri.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // appendQueryParameter percent-encodes each key and value, so a model name
                // containing a space is sent with %20.
                uri.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            return new Query(uri.build().getEncodedQuery());
        }
    }

    public static final class Query {
        private final String query;

        Query(String query) {
            this.query = query;
        }

        /** The parameters as an encoded query string, without the leading '?'. */
        public String toQuery() {
            return query == null ? "" : query;
        }
    }
}
