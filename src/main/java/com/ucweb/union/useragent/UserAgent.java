/*
 * Holds the User-Agent string that HttpCall sends when a request sets none. initUserAgent replaces
 * the built-in default with the platform WebView's user agent, reached through the public static
 * call on newer platforms or through hidden WebSettings construction otherwise, and getUserAgent
 * returns the current value.
 */
package com.ucweb.union.useragent;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.base.app.AppInfo;

import java.lang.reflect.Constructor;

public final class UserAgent {
    /**
     * Returned until initUserAgent succeeds, and kept when every lookup fails.
     */
    private static String userAgent = "Mozilla/5.0 (Linux; U; Android 4.4.2; de-de; Nexus 5 Build/KOT49H) AppleWebKit/537.16 (KHTML, like Gecko) Version/4.0 Mobile Safari/537.16";
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void initUserAgent(final Context context) {
        assert AppInfo.isMainThread();
        if (AdSdkUtils.sdk(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            userAgent = WebSettings.getDefaultUserAgent(context);
        } else {
            try {
                // The hidden constructor is called with a null WebView; its accessibility is
                // restored in finally even when the call throws.
                final Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
                constructor.setAccessible(true);
                try {
                    userAgent = constructor.newInstance(context, null).getUserAgentString();
                } finally {
                    constructor.setAccessible(false);
                }
            } catch (final Throwable e) {
                // Any failure of the reflective path falls back to building a real WebView; if
                // that throws too, the previous value stays.
                try {
                    userAgent = new WebView(context).getSettings().getUserAgentString();
                } catch (final Throwable ignored) {
                }
            }
        }
    }
    
    public static String getUserAgent() {
        return userAgent;
    }
}
