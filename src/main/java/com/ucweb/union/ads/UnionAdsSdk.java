package com.ucweb.union.ads;

import android.content.Context;

import com.ucweb.union.ads.common.base.AdComponents;
import com.ucweb.union.ads.core.AdManager;
import com.ucweb.union.ads.init.AppInitializer;
import com.ucweb.union.ads.mediation.init.MediationController;
import com.ucweb.union.ads.mediation.init.ModuleRegistrar;
import com.ucweb.union.base.bus.event.StateEvent;
import com.ucweb.union.init.ContextInitializer;

/**
 * The SDK's entry point. start() runs once per process; the ads load only after it.
 */
public final class UnionAdsSdk {

    private static boolean started;

    private UnionAdsSdk() {
    }

    /**
     * Starts the SDK for the app id: keeps the application context, runs the initializers, starts
     * mediation set-up (settings request, config load) and the ad controllers. Their pending loads
     * run once set-up completes. Call it on the main thread.
     */
    public static synchronized void start(Context context, String appId) {
        // Later calls are ignored, even with another context or app id. synchronized makes this
        // check-and-set atomic.
        if (started) {
            return;
        }
        started = true;

        // The application context is kept, not the caller's, since it lives for the whole process.
        Context app = context.getApplicationContext();
        AdSdkUtils.context = app;
        // setting 1: the app id, read by MediationController and the controllers
        AdComponents.SETTINGS.put(1, appId);

        new ContextInitializer().registerComponents(app);
        new AppInitializer().registerComponents(app);

        AdManager manager = AdManager.getInstance();
        MediationController mediation = manager.mediation;
        mediation.context = app;
        mediation.initializers.add(new ModuleRegistrar());
        // mediation is registered on its bus before the state event is posted, so it receives that
        // event.
        mediation.eventBus.register(mediation);
        mediation.eventBus.post(new StateEvent(mediation, 1, 0));

        // The controllers start last. Their pending loads wait for mediation set-up.
        manager.bannerManager.onStart();
        manager.interstitialManager.onStart();
        manager.nativeManager.onStart();
    }
}
