/*
 * Log cache named ECBDD that backs EVCoreBusinessMediation events outside the main process.
 * getMaxSize caps it at 512, and it sends entries as ClientLogRequest under the same log key as
 * EcbmdProduct.
 */
package com.ucweb.union.ads.mediation.stats.product;

import com.ucweb.union.ads.common.cache.SizeLimitedFileCache;
import com.ucweb.union.ads.common.log.ClientLogRequest;
import com.ucweb.union.ads.common.log.LogRequest;
import com.ucweb.union.base.annotation.KeepInit;

@KeepInit
public class EcbddProduct extends SizeLimitedFileCache {
    protected EcbddProduct() {
        super("ECBDD", -1024, 1024);
    }

    @Override
    protected final long getMaxSize() {
        return 512L;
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
