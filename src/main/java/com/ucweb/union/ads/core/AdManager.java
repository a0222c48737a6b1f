/*
 * Builds the single shared ad runtime when the class is first initialized and hands it out through
 * getInstance. The constructor creates an event bus, an HttpClient and an AdRequestQueue, then
 * passes the same bus and queue to the mediation controller and to one controller each for banner,
 * interstitial and native ads. loadAd routes an adapter to the controller for its ad class. When
 * the mediation controller reports completion through onComplete, all three controllers flush
 * their pending work.
 */
package com.ucweb.union.ads.core;

import com.ucweb.union.ads.Ad;
import com.ucweb.union.ads.BannerAdView;
import com.ucweb.union.ads.InterstitialAd;
import com.ucweb.union.ads.NativeAd;
import com.ucweb.union.ads.common.base.AdComponents;
import com.ucweb.union.ads.common.queue.AdRequestQueue;
import com.ucweb.union.ads.common.reporting.AdEventManager;
import com.ucweb.union.ads.mediation.MediationAdapter;
import com.ucweb.union.ads.mediation.controller.BannerController;
import com.ucweb.union.ads.mediation.controller.InterstitialController;
import com.ucweb.union.ads.mediation.controller.NativeAdManager;
import com.ucweb.union.ads.mediation.init.MediationController;
import com.ucweb.union.ads.mediation.factory.BannerAdapterFactory;
import com.ucweb.union.ads.mediation.factory.InterstitialAdapterFactory;
import com.ucweb.union.ads.mediation.factory.NativeAdapterFactory;
import com.ucweb.union.ads.mediation.factory.RewardAdapterFactory;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.event.EventBusBuilder;
import com.ucweb.union.net.HttpClient;

import java.util.HashMap;
import java.util.Map;

public final class AdManager extends AdComponents implements MediationController.Callback {

    /**
     * Created eagerly during class initialization, so the constructor runs once, before the first
     * getInstance returns.
     */
    private static final AdManager INSTANCE = new AdManager();
    public final MediationController mediation;
    public final BannerController bannerManager;
    public final InterstitialController interstitialManager;
    public final NativeAdManager nativeManager;
    private final EventBus eventBus;
    private final HttpClient client;
    private final AdRequestQueue requestQueue;

    private AdManager() {
        EventBusBuilder builder = EventBus.builder();
        // Events posted with no subscriber, such as an ErrorEvent nobody listens for, are not
        // logged.
        builder.logNoSubscriberMessages = false;
        eventBus = builder.build();
        client = new HttpClient();
        requestQueue = new AdRequestQueue(eventBus, client);
        // The static AdEventManager instance is replaced here and shares the same bus as the rest
        // of the runtime.
        AdEventManager.instance = new AdEventManager(eventBus);

        new RewardAdapterFactory();
        // Passing this makes the manager the callback whose onComplete flushes the controllers.
        mediation = new MediationController(this, eventBus, requestQueue);

        BannerAdapterFactory bannerFactory = new BannerAdapterFactory();
        bannerManager = new BannerController(eventBus, requestQueue, bannerFactory);

        InterstitialAdapterFactory interstitialFactory = new InterstitialAdapterFactory();
        interstitialManager = new InterstitialController(eventBus, requestQueue, interstitialFactory);

        NativeAdapterFactory nativeFactory = new NativeAdapterFactory();
        nativeManager = new NativeAdManager(eventBus, requestQueue, nativeFactory);
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * The lookup uses the exact class name, so a subclass of a listed ad type matches nothing and
     * is ignored, as the default branch does.
     */
    public final void loadAd(Class<? extends Ad> cls, MediationAdapter adapter) {
        // Example: NativeAd.class finds NATIVE and registers the adapter with nativeManager; an
        // unknown class gives null and the call does nothing.
        AdType type = AdType.fromClassName(cls.getName());
        if (type == null) {
            return;
        }
        switch (type) {
            case BANNER:
                bannerManager.register(adapter);
                return;
            case INTERSTITIAL:
                interstitialManager.register(adapter);
                return;
            case NATIVE:
                nativeManager.register(adapter);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onComplete() {
        // Flushes in a fixed order: banner, then interstitial, then native.
        bannerManager.flushPending();
        interstitialManager.flushPending();
        nativeManager.flushPending();
    }

    enum AdType {
        BANNER(BannerAdView.class),
        INTERSTITIAL(InterstitialAd.class),
        NATIVE(NativeAd.class);

        /**
         * Keyed by class name, so a lookup needs only the string from Class.getName.
         */
        private static final Map<String, AdType> CLASS_BY_NAME = new HashMap<>();
        private final String className;

        static {
            // The map is filled in a static block because enum constants are built before the
            // enum's other static fields, so the constructor could not add itself to the map.
            for (AdType adType : values()) {
                CLASS_BY_NAME.put(adType.className, adType);
            }
        }

        AdType(Class<? extends Ad> cls) {
            this.className = cls.getName();
        }

        public static AdType fromClassName(String className) {
            return CLASS_BY_NAME.get(className);
        }
    }
}
