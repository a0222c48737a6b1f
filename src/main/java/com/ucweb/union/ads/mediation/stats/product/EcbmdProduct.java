/*
 * Log cache named ECBMD that backs EVCoreBusinessMediation events in the main process. It matches
 * EcbddProduct in constructor values, log key and entry class, except that getMaxSize returns 2048
 * instead of 512.
 */
package com.ucweb.union.ads.mediation.stats.product;

import com.ucweb.union.ads.common.cache.SizeLimitedFileCache;
import com.ucweb.union.ads.common.log.ClientLogRequest;
import com.ucweb.union.ads.common.log.LogRequest;
import com.ucweb.union.base.annotation.KeepInit;

@KeepInit
public class EcbmdProduct extends SizeLimitedFileCache {
    protected EcbmdProduct() {
        super("ECBMD", -1024, 1024);
    }

    @Override
    protected final long getMaxSize() {
        return 2048L;
    }

    @Override
    public final String getLogKey() {
        return "ws3iG0irGYImYfq1dxotLw";
    }

    @Override
    public final Class<? extends LogRequest> getEntryClass() {
        return ClientLogRequest.class;
    }
}
