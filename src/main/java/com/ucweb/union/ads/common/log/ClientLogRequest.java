/*
 * Describes the client-log upload: category, cache and a URL signed with the log key and a
 * timestamp. Unlike the launch-log request it carries no device id, and any successful HTTP
 * response counts as accepted, whatever its body.
 */
package com.ucweb.union.ads.common.log;

import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.ads.common.AdCommon;
import com.ucweb.union.ads.common.cache.FileCache;
import com.ucweb.union.base.annotation.KeepInit;
import com.ucweb.union.net.HttpResponse;

/**
 * record uplink request client log
 */
@KeepInit
public class ClientLogRequest implements LogRequest {
    private final FileCache cache;

    private final String category;
    /**
     * Sent as the logkey parameter and mixed into the checksum.
     */
    private final String logKey;

    public ClientLogRequest(String category, String logKey, FileCache cache) {
        this.category = category;
        this.logKey = logKey;
        this.cache = cache;
    }

    @Override
    public final String getCategory() {
        return category;
    }

    /**
     * A fresh timestamp on each call changes the checksum, so each built URL differs.
     */
    @Override
    public final String buildUrl() {
        // url parameters
        String urlParams = AdCommon.urlParams().addAppInfo().addSdkInfo().addDeviceInfo().addSystemInfo()
                .addNetworkInfo().addLocaleInfo().addCategory(category).build().toQuery();

        // time stamp, also part of the checksum
        final String timeStamp = String.valueOf(System.currentTimeMillis());

        // checksum: the last 8 hex digits of the md5
        String chk = AdSdkUtils.digestMd5(logKey + timeStamp + "CLIENT_LOG_SALT_PLACEHOLDER").substring(24);

        // fill the address
        return String.format(
                "http://log.stats.example/log/client.log?%s&logkey=%s&vno=%s&chk=%s",
                urlParams, logKey, timeStamp, chk);
    }

    @Override
    public final FileCache getCache() {
        return cache;
    }

    @Override
    public final boolean isResponseOk(HttpResponse response) {
        // A null response, like any unsuccessful status, counts as a failed upload; the body is
        // not read.
        return response != null && response.isSuccessful();
    }
}
