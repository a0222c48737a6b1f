/*
 * Drives the SDK's interstitial, banner and native ads, and the union BannerAdapter on its own,
 * against AdPlatformServer, checking what listeners hear, which beacon, click and track URLs the
 * server receives and which intents get started. setUp resets the server, builds a fresh activity,
 * starts the SDK and writes settings entry 100 before each test. union() puts a placement's
 * mediation and union data into the server's config for the public ad classes; slot() writes the
 * slot URL and client IP straight into UnionCache for adapter-level tests that skip mediation.
 * Asynchronous work is awaited by await, and Heard and Events record the outcomes that the
 * assertions read.
 */
package com.ucweb.union.ads.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ucweb.union.ads.Ad;
import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdListener;
import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.ads.BannerAdView;
import com.ucweb.union.ads.InterstitialAd;
import com.ucweb.union.ads.NativeAd;
import com.ucweb.union.ads.NativeAdAssets;
import com.ucweb.union.ads.UnionAdsSdk;
import com.ucweb.union.ads.common.base.AdComponents;
import com.ucweb.union.ads.mediation.MediationAdapter;
import com.ucweb.union.ads.mediation.adapter.BaseAdapter;
import com.ucweb.union.ads.mediation.store.cache.PlacementEntry;
import com.ucweb.union.ads.mediation.store.cache.UnionCache;
import com.ucweb.union.ads.mediation.unionadapter.BannerAdapter;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.service.ServiceLocator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import testsupport.AdPlatformServer;

/**
 * Ads whose mediation names union load from the stand-in's slot.
 * Behind the config check: the test puts into AdComponents.SETTINGS what a signed app config would
 * give (every placement allowed). Its own sandbox: UnionAdsSdk.start is once per process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, instrumentedPackages = "sdkunion.start")
public class UnionAdsTest {
    /**
     * The process-wide server from AdPlatformServer.get; setUp resets it so answers and logged
     * requests from an earlier test are gone before this one runs.
     */
    private AdPlatformServer server;
    /**
     * Created but never resumed; it is the context for ads and adapters, and its application's
     * shadow is where started activities are read back.
     */
    private Activity activity;

    /** What an ad's listener heard. */
    static final class Heard implements AdListener {
        /**
         * Volatile so that increments made on whichever thread calls the listener are seen by
         * await's polling on the test thread.
         */
        volatile int loaded, showed, closed, clicked;
        /**
         * A copy-on-write list lets errors be appended on one thread while another iterates it,
         * without a ConcurrentModificationException.
         */
        final List<AdError> errors = new CopyOnWriteArrayList<>();

        public void onAdLoaded(Ad ad) { loaded++; }
        public void onAdShowed(Ad ad) { showed++; }
        public void onAdClosed(Ad ad) { closed++; }
        public void onAdClicked(Ad ad) { clicked++; }
        public void onAdError(Ad ad, AdError error) { errors.add(error); }
    }

    /** What a union adapter posts on its bus (the adapter-level cases). */
    public static final class Events {
        /**
         * Thread-safe because the bus runs onEvent on whatever thread posts, which need not be the
         * test thread.
         */
        final List<BaseAdapter.Event> received = new CopyOnWriteArrayList<>();

        /**
         * The bus finds this method by its onEvent name and BaseAdapter.Event parameter, and calls
         * it for each event posted on the adapter's bus.
         */
        public void onEvent(BaseAdapter.Event event) {
            received.add(event);
        }

        /**
         * True once any event with the code has arrived, whatever the order or count of the
         * events.
         */
        boolean has(int code) {
            for (BaseAdapter.Event event : received) {
                if (event.code == code) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the error code carried by the first event with code 1000, or -1 if there is
         * none; loadError calls it only after has(1000) holds.
         */
        int errorCode() {
            for (BaseAdapter.Event event : received) {
                if (event.code == 1000) {
                    return event.error.getErrorCode();
                }
            }
            return -1;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = AdPlatformServer.get();
        server.reset();
        // A new activity for each test, since Robolectric makes a new application for each one.
        activity = Robolectric.buildActivity(Activity.class).create().get();
        UnionAdsSdk.start(activity, "app-union");
        // start() runs once per sandbox, but Robolectric makes a new application for each test
        AdSdkUtils.context = activity.getApplication();
        // Polls, idling the main looper, until settings entry 2 reads true; only after that does
        // the test write entry 100.
        await(() -> AdComponents.SETTINGS.store.get(2, false));
        // what a signed app config would give: every placement allowed
        AdComponents.SETTINGS.store.put(100, "allow_all");
    }

    @Test
    public void interstitialLoadsShowsClicksAndCloses() throws Exception {
        // Answered before the ad loads, because the creative's img_url points at this path.
        server.answer("/img.png", 200, "image/png", png());
        // Mode 0 with an image creative whose ad_type is half_screen, the kind the interstitial
        // shows.
        union("p-22", 0, ad("image", "half_screen").put("img_url", server.url("/img.png")));
        Heard heard = new Heard();
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdListener(heard);

        ad.loadAd(AdRequest.newBuilder().pub("p-22").build());
        await(() -> heard.loaded == 1);
        // The client_ip from the union data is passed on the first slot request as a query
        // parameter.
        assertTrue(server.requests("/slot/p-22").get(0).query.contains("client_ip=10.0.0.1"));

        ad.show();
        // show only records the start of InterstitialActivity on the application's shadow, so the
        // test builds that activity itself from the same intent and runs setup on it.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<InterstitialActivity> screen = Robolectric.buildActivity(InterstitialActivity.class, intent).setup();
        // Both arrive once the screen is up: the listener's showed callback and a single hit on
        // the beacon URL that ad() put in beacon_urls.
        await(() -> heard.showed == 1 && server.requests("/beacon").size() == 1);

        // The first ImageView in a depth-first walk of the decor view is the one holding the
        // creative's image.
        ImageView image = find(screen.get().getWindow().getDecorView(), ImageView.class);
        assertNotNull(image.getDrawable());
        image.performClick();
        await(() -> heard.clicked == 1);
        // Clicking the image opens click_url as a view intent; assertOpened checks that intent.
        assertOpened(server.url("/click"));

        // closed is awaited only after the screen has gone through back, pause, stop and destroy,
        // and it must be heard exactly once.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        await(() -> heard.closed == 1);
    }

    @Test
    public void bannerViewHoldsTheLoadedCreative() throws Exception {
        server.answer("/img.png", 200, "image/png", png());
        // Same image creative as the interstitial case, with banner as its ad_type.
        union("p-24", 0, ad("image", "banner").put("img_url", server.url("/img.png")));
        Heard heard = new Heard();
        BannerAdView view = new BannerAdView(activity);
        view.setAdListener(heard);

        view.loadAd(AdRequest.newBuilder().pub("p-24").build());
        await(() -> heard.loaded == 1);
        // The banner view's first child is the ImageView, and it already holds the decoded PNG.
        assertNotNull(((ImageView) view.getChildAt(0)).getDrawable());
        await(() -> server.requests("/beacon").size() == 1);
    }

    @Test
    public void nativeAdGivesAssetsAndBroadcastsAreTracked() throws Exception {
        // Mode 2 gives a native ad; pixel "64x64" is where the icon asset's width of 64 comes
        // from, and click_tracks feeds the /track hit checked below.
        union("p-25", 2, new JSONObject().put("app_name", "App").put("description", "Desc")
                .put("click_url", server.url("/click")).put("campaign_id", "n1")
                .put("beacons", new JSONArray().put(server.url("/beacon")))
                .put("click_tracks", new JSONArray().put(server.url("/track")))
                .put("icons", new JSONArray().put(new JSONObject().put("url", server.url("/icon.png")).put("pixel", "64x64"))));
        Heard heard = new Heard();
        NativeAd ad = new NativeAd(activity);
        ad.setAdListener(heard);

        ad.loadAd(AdRequest.newBuilder().pub("p-25").build());
        await(() -> heard.loaded == 1);
        NativeAdAssets assets = ad.getAssets();
        assertEquals("App", assets.get(100));
        assertEquals("Desc", assets.get(101));
        // Keys 100 and 101 give back app_name and description; key 201 gives the icon as an Image
        // object.
        assertEquals(64, ((NativeAdAssets.Image) assets.get(201)).getWidth());

        // The private adapter field is read through reflection because its adId is the suffix of
        // both broadcast actions.
        Field adapter = NativeAd.class.getDeclaredField("adapter");
        adapter.setAccessible(true);
        String adId = ((MediationAdapter) adapter.get(ad)).adId();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        // The impression broadcast must end with ":" plus adId; it yields the showed callback and
        // one beacon hit.
        broadcasts.sendBroadcast(new Intent("com.ucweb.union.ads.native.impression:" + adId));
        await(() -> heard.showed == 1 && server.requests("/beacon").size() == 1);
        broadcasts.sendBroadcast(new Intent("com.ucweb.union.ads.native.click:" + adId));
        // The click broadcast yields the clicked callback and one hit on the click_tracks URL.
        await(() -> heard.clicked == 1 && server.requests("/track").size() == 1);
        assertOpened(server.url("/click"));
        // click_url is opened as an intent and never fetched, so the server logs no /click
        // request.
        assertEquals(0, server.requests("/click").size());
    }

    @Test
    public void htmlCreativeBuildsItsWebViewAndItsClicksAreTracked() throws Exception {
        // The content has '#' and '%' in it, the characters that the base64 check below is about.
        String content = "<a href='http://landing.example/' style='color:#fff'>100% ad</a>";
        // slot() skips mediation: the adapter reads the slot URL and IP straight from UnionCache.
        slot("ph", ad("html", "banner").put("content", content));
        Events events = new Events();
        // Mode 0 entry; attach gives the adapter its own bus with events registered on it.
        BannerAdapter adapter = attach(new BannerAdapter("ph", entry("ph", 0)), events);

        adapter.load();
        await(() -> adapter.getView() != null);
        // The adapter's view wraps a frame, and the frame's first child is the WebView.
        ViewGroup frame = (ViewGroup) ((ViewGroup) adapter.getView()).getChildAt(0);
        WebView web = (WebView) frame.getChildAt(0);
        // base64, so the '#' and '%' are not read as URL syntax
        assertEquals("base64", shadowOf(web).getLastLoadData().encoding);
        assertTrue(new String(Base64.decode(shadowOf(web).getLastLoadData().data, Base64.DEFAULT), "UTF-8").contains(content));
        // asked again, the creative gives the same view
        Field loader = BannerAdapter.class.getDeclaredField("adLoader");
        loader.setAccessible(true);
        // The loader, its inner loader and its creative are reached through reflection, and the
        // creative's view must be the very instance the adapter returns.
        assertSame(adapter.getView(), ((BannerLoader) loader.get(adapter)).loader.creative.getView());
        // Robolectric's WebView loads no page, so onPageFinished is called by hand; event 1001
        // follows it.
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        assertTrue(events.has(1001));

        // clicks count once the content reported its size
        frame.performClick();
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        // The page's script would call onLoaded on the interface registered as
        // resourcesLoadStateWatcher; here it is invoked through reflection with a 320 by 50 size.
        Object watcher = shadowOf(web).getJavascriptInterface("resourcesLoadStateWatcher");
        watcher.getClass().getMethod("onLoaded", int.class, int.class).invoke(watcher, 320, 50);
        frame.performClick();
        await(() -> events.has(1004));
        assertOpened(server.url("/click"));
        // a link the user taps in the creative is opened too
        web.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://landing.example/"));
        assertOpened("http://landing.example/");
    }

    /** A click sends the user to its URL: a view of it, from the SDK's application context. */
    private void assertOpened(String url) {
        // getNextStartedActivity hands back recorded intents in order and consumes them, so each
        // call checks the intent after those already taken.
        Intent visit = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visit.getAction());
        assertEquals(url, visit.getDataString());
        // NEW_TASK is required when an activity is started from an application context rather than
        // from an activity.
        assertTrue((visit.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** Failures: no content or an unknown creative 1002, no slot or no ad 1001, an image not fetched 1000. */
    @Test
    public void failuresReportTheirCodes() throws Exception {
        // An html creative without a content field gives 1002, as does the video creative type.
        slot("f1", ad("html", "banner"));
        assertEquals(1002, loadError("f1"));
        slot("f2", ad("video", "banner"));
        assertEquals(1002, loadError("f2"));
        // No slot URL was ever stored for "none", which gives 1001.
        assertEquals(1001, loadError("none"));
        // A slot URL is stored with no IP key, and the server answers an empty array, so there is
        // no ad and the code is 1001.
        ServiceLocator.get(UnionCache.class).putString("slot_f3", server.url("/slot/f3"));
        server.answer("/slot/f3", 200, "application/json", "[]");
        assertEquals(1001, loadError("f3"));
        // The image URL is never given an answer, so the fetch fails with 1000.
        slot("f4", ad("image", "banner").put("img_url", server.url("/missing.png")));
        assertEquals(1000, loadError("f4"));
    }

    /** The placement's mediation names union; its union data gives the slot, which answers the ad. */
    private void union(String placementId, int mode, JSONObject ad) throws Exception {
        // A single union advertiser with state 1 and the given mode, under the same placement id.
        server.putConfig(placementId, "mediation", new JSONObject().put("advertisers", new JSONArray()
                .put(new JSONObject().put("advertiser", "union").put("placement_id", placementId).put("state", 1).put("mode", mode))));
        // The union data gives the slot URL to request and the client_ip that is sent with that
        // request.
        server.putConfig(placementId, "union_data", new JSONObject()
                .put("slot_url", server.url("/slot/" + placementId)).put("client_ip", "10.0.0.1"));
        // The slot answers a one-element JSON array holding the ad.
        server.answer("/slot/" + placementId, 200, "application/json", new JSONArray().put(ad).toString());
    }

    /**
     * Loads through a bare BannerAdapter, waits for event 1000 and returns the error code that
     * event carries.
     */
    private int loadError(String placementId) throws Exception {
        Events events = new Events();
        attach(new BannerAdapter(placementId, entry(placementId, 0)), events).load();
        await(() -> events.has(1000));
        return events.errorCode();
    }

    private <T extends BaseAdapter> T attach(T adapter, Events events) {
        // A new bus for each adapter keeps events from other adapters out of this Events; context
        // is set directly because no mediation layer sets it.
        adapter.eventBus = EventBus.builder().build();
        adapter.eventBus.register(events);
        adapter.context = activity;
        return adapter;
    }

    /**
     * The same advertiser fields that union() puts in the mediation config.
     */
    private static PlacementEntry entry(String placementId, int mode) throws Exception {
        return new PlacementEntry(new JSONObject().put("advertiser", "union").put("placement_id", placementId)
                .put("state", 1).put("mode", mode));
    }

    /**
     * Shared creative fields: campaign c1, click_url pointing at /click and one beacon URL
     * pointing at /beacon.
     */
    private JSONObject ad(String creativeType, String adType) throws Exception {
        return new JSONObject().put("creative_type", creativeType).put("ad_type", adType).put("campaign_id", "c1")
                .put("click_url", server.url("/click")).put("beacon_urls", new JSONArray().put(server.url("/beacon")));
    }

    /** What the mediation settings would store for the placement, and the slot's answer. */
    private void slot(String placementId, JSONObject ad) {
        UnionCache cache = ServiceLocator.get(UnionCache.class);
        cache.putString("slot_" + placementId, server.url("/slot/" + placementId));
        cache.putString("ip_" + placementId, "10.0.0.1");
        server.answer("/slot/" + placementId, 200, "application/json", new JSONArray().put(ad).toString());
    }

    /**
     * A 4 by 4 RGB image written by ImageIO, so the bytes form a real PNG the SDK can decode.
     */
    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * Pre-order depth-first search; returns null when no view of the type exists.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Up to 500 rounds of idling the main looper and sleeping 10 ms, so about 5 s at most; the
     * final idle and assertTrue turn a timeout into a failure rather than a hang.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
