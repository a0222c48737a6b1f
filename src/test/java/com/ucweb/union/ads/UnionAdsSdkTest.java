package com.ucweb.union.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebSettings;

import com.ucweb.union.ads.common.base.AdComponents;
import com.ucweb.union.ads.core.AdManager;
import com.ucweb.union.ads.mediation.init.MediationController;
import com.ucweb.union.ads.mediation.store.cache.AppCache;
import com.ucweb.union.ads.mediation.store.loader.ConfigLoader;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.useragent.UserAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import testsupport.AdPlatformServer;

/**
 * UnionAdsSdk.start runs the initializers and the mediation start-up (app-data settings
 * request, config load), then starts and flushes the controllers. Its own sandbox: start() is once
 * per process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, instrumentedPackages = "sdkmediation.start")
public class UnionAdsSdkTest {

    /** Runs the main looper, a second of its clock at a time, until done. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // The 10 s limit is wall-clock time. The looper clock moves 1 s per round, so a 60 s SDK
        // timeout passes after about 60 rounds.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // The short real sleep lets background threads, such as the server and the SDK's
            // workers, make progress between looper runs.
            Thread.sleep(5);
        }
    }

    @Test
    public void startRequestsAppDataCompletesOnTheDefaultsAndFlushesPendingLoads() throws Exception {
        AdPlatformServer server = AdPlatformServer.get();
        server.reset();
        // what the platform sends for the app: a config it signed, which no stand-in can make
        server.putConfig("app-21", "app_data", new JSONObject()
                .put("payload", "bm90IHNpZ25lZA==").put("anchor", "a7").put("expire", 60_000));
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        UnionAdsSdk.start(activity, "app-21");
        // a load asked for before start-up ends waits, and runs when the controllers are flushed
        final List<AdError> errors = new ArrayList<>();
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdListener(new RecordingListener(errors));
        ad.loadAd(AdRequest.newBuilder().pub("p-21").build());
        // Right after loadAd, no error has been reported yet, because the load is waiting for
        // start-up to finish.
        assertTrue(errors.isEmpty());

        await(() -> AdComponents.SETTINGS.store.get(2, false));

        // ContextInitializer took the WebView's user agent
        assertEquals(WebSettings.getDefaultUserAgent(activity), UserAgent.getUserAgent());
        // one app-data settings request for the app, with the device info and a checksum
        List<AdPlatformServer.Request> requests = server.requests("/usetting/v1/fetch_config");
        assertEquals(1, requests.size());
        JSONObject packet = new JSONObject(requests.get(0).bodyText());
        assertEquals("app-21", packet.getString("app_id"));
        assertEquals("app_data", packet.getJSONArray("configs").getJSONObject(0).getString("name"));
        assertEquals(UserAgent.getUserAgent(), packet.getJSONObject("info").getString("ua"));
        // Only the checksum's length, 8 characters, is checked, not its value.
        assertEquals(8, packet.getString("chk").length());
        // the answer is cached; the unsigned config fails to load, so it is due again and the
        // settings a signed config gives stay unset
        AppCache cache = ServiceLocator.get(AppCache.class);
        assertEquals("bm90IHNpZ25lZA==", cache.getString("app-21", null));
        assertEquals("a7", cache.getString("anchor_app-21", null));
        assertEquals(0L, cache.getLong("eetm_app-21"));
        // Key 100, the placement policy in the other tests, stays unset.
        assertNull(AdComponents.SETTINGS.store.get(100, null));

        // the waiting load ran once start-up ended (InterstitialAdTest tells its answers apart)
        await(() -> !errors.isEmpty());
        // an ad type no controller serves is ignored
        AdManager.getInstance().loadAd(Ad.class, null);
        // a config load that is not a controller's own does not move its start-up on
        EventBus bus = EventBus.builder().build();
        // The counter is held in an array so the lambda can change it.
        int[] completed = {0};
        bus.register(new MediationController(() -> completed[0]++, bus, null));
        new ConfigLoader(bus, "app-21", cache).run();
        assertEquals(0, completed[0]);
    }

    /**
     * This listener records every error in the given list, in arrival order; the other callbacks
     * do not record anything.
     */
    static final class RecordingListener implements AdListener {
        final List<AdError> errors;
        int loaded;

        RecordingListener(List<AdError> errors) {
            this.errors = errors;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            loaded++;
        }

        @Override
        public void onAdShowed(Ad ad) {
        }

        @Override
        public void onAdClosed(Ad ad) {
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onAdError(Ad ad, AdError error) {
            errors.add(error);
        }
    }
}
