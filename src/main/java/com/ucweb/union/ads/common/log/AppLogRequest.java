/*
 * Describes the launch-log upload: it supplies the category, the cache holding entries, a signed
 * upload URL and a test for server acceptance. buildUrl also creates and stores a device id on
 * first use, so every later URL reuses the same one.
 */
package com.ucweb.union.ads.common.log;

import android.content.pm.PackageInfo;

import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.ads.common.AdCommon;
import com.ucweb.union.ads.common.prefs.AdPreferences;
import com.ucweb.union.ads.common.cache.FileCache;
import com.ucweb.union.base.annotation.KeepInit;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.util.PackageUtils;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.net.HttpResponse;

import java.io.IOException;

/**
 * record uplink launch logs
 */
@KeepInit
public class AppLogRequest implements LogRequest {
    private final FileCache cache;

    private final String appId;
    private final String category;

    public AppLogRequest(String category, String logKey, FileCache cache) {
        this.category = category;
        // The log key is used as the app id, both in the URL and in the checksum.
        this.appId = logKey;
        this.cache = cache;
    }

    @Override
    public final String getCategory() {
        return category;
    }

    @Override
    public final String buildUrl() {
        // url parameters
        final String urlParams = AdCommon.urlParams().addAppInfo().addSdkInfo().addDeviceInfo().addSystemInfo()
                .addNetworkInfo().addLocaleInfo().addCategory(category).build().toQuery();

        // fill equipment code
        final AdPreferences prefs = ServiceLocator.get(AdPreferences.class);
        String deviceId = prefs.getString("union^uid", "");

        // With no stored id, one is built from the first install time in hex, or the current time
        // if package info is missing, then '-' and a user hash; a first install time of 255 gives
        // "ff-" plus the hash. It is saved under the same key.
        if (StringUtils.isEmpty(deviceId)) {
            PackageInfo info = PackageUtils.getPackageInfo();
            deviceId = Long.toHexString(info != null ? info.firstInstallTime : System.currentTimeMillis())
                    + '-' + AdSdkUtils.generateUserHash();

            prefs.putString("union^uid", deviceId);
        }

        // time stamp, also part of the checksum
        final String timeStamp = String.valueOf(System.currentTimeMillis());

        // checksum: the last 8 hex digits of the md5
        String chk = AdSdkUtils.digestMd5(appId + deviceId + timeStamp + "APP_LOG_SALT_PLACEHOLDER").substring(24);

        // fill the address
        return String.format(
                "http://collect.stats.example/collect?zip=gzip&%s&app=%s&uuid=%s&vno=%s&chk=%s",
                urlParams, appId, deviceId, timeStamp, chk);
    }

    @Override
    public final FileCache getCache() {
        return cache;
    }

    @Override
    public final boolean isResponseOk(HttpResponse response) {
        boolean ok = false;
        if (response != null && response.isSuccessful()) {
            String responseString = null;
            try {
                // A failed body read leaves the string null, which the check below treats as a
                // rejected upload.
                responseString = response.body.string();
            } catch (IOException ignored) {
                // ignored
            }

            // Only a non-empty body starting with "retcode=0" counts as accepted; an HTTP success
            // with any other body does not.
            if (!StringUtils.isEmpty(responseString) && responseString.startsWith("retcode=0")) {
                ok = true;
            }
        }
        return ok;
    }
}
