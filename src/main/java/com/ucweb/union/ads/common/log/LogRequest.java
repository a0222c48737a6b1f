/*
 * Upload contract: category, target URL, backing file cache and whether a response counts as
 * accepted.
 */
package com.ucweb.union.ads.common.log;

import com.ucweb.union.ads.common.cache.FileCache;
import com.ucweb.union.net.HttpResponse;

public interface LogRequest {
    String getCategory();

    String buildUrl();

    FileCache getCache();

    boolean isResponseOk(HttpResponse response);
}
