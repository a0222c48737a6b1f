/*
 * Log cache named PBUD, a ClearOnFullFileCache, that backs the PVBusinessUnion product
 * MediationController logs at start-up in the main process. It sends its entries as AppLogRequest.
 */
package com.ucweb.union.ads.mediation.stats.product;

import com.ucweb.union.ads.common.cache.ClearOnFullFileCache;
import com.ucweb.union.ads.common.log.AppLogRequest;
import com.ucweb.union.ads.common.log.LogRequest;
import com.ucweb.union.base.annotation.KeepInit;

@KeepInit
public class PbudProduct extends ClearOnFullFileCache {
    protected PbudProduct() {
        super("PBUD");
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
