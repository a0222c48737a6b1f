/*
 * Maps event product names to their log-cache classes on AdEventManager, choosing the set by
 * process. The main process registers PVBusinessUnion, EVCoreProductMediation and
 * EVCoreBusinessMediation, while other processes register only EVCoreBusinessMediation, backed by
 * EcbddProduct instead of EcbmdProduct.
 */
package com.ucweb.union.ads.mediation.init;

import android.content.Context;

import com.ucweb.union.ads.common.reporting.AdEventManager;
import com.ucweb.union.ads.mediation.stats.product.EcbddProduct;
import com.ucweb.union.ads.mediation.stats.product.EcbmdProduct;
import com.ucweb.union.ads.mediation.stats.product.EcpmdProduct;
import com.ucweb.union.ads.mediation.stats.product.PbudProduct;
import com.ucweb.union.base.app.AppInfo;
import com.ucweb.union.base.init.AppInitializer;

public final class ModuleRegistrar implements AppInitializer {
    @Override
    public void registerComponents(Context context) {
        AdEventManager eventManager = AdEventManager.instance;

        // MediationController logs PVBusinessUnion and runs AdvertiserIdReporter only in the main
        // process, which matches where these products exist.
        if (AppInfo.isMainProcess()) {
            eventManager.registerProduct("PVBusinessUnion", PbudProduct.class);
            eventManager.registerProduct("EVCoreProductMediation", EcpmdProduct.class);
            eventManager.registerProduct("EVCoreBusinessMediation", EcbmdProduct.class);
        } else {
            eventManager.registerProduct("EVCoreBusinessMediation", EcbddProduct.class);
        }
    }
}
