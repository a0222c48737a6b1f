/*
 * Log cache named ECPMD that backs EVCoreProductMediation in the main process, which receives the
 * AdvertiserIdReporter event. It keeps the base class's size limit and sends AppLogRequest entries
 * under the same key as PbudProduct.
 */
package com.ucweb.union.ads.mediation.stats.product;

import com.ucweb.union.ads.common.cache.SizeLimitedFileCache;
import com.ucweb.union.ads.common.log.AppLogRequest;
import com.ucweb.union.ads.common.log.LogRequest;
import com.ucweb.union.base.annotation.KeepInit;

@KeepInit
public class EcpmdProduct extends SizeLimitedFileCache {
    protected EcpmdProduct() {
        super("ECPMD", -2048, 4096);
    }

    @Override
    public final String getLogKey() {
        return "0652abada25c";
    }

    @Override
    public final Class<? extends LogRequest> getEntryClass() {
        return AppLogRequest.class;
    }
}
