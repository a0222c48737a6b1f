/*
 * Runs the SDK's load path past the config check by writing into AdComponents.SETTINGS what a
 * signed config would supply: key 100 gets a policy name, 101 the request mode and 102 an
 * allowed-placement set. Configs served by AdPlatformServer feed the mediation settings; each
 * load's single error, recorded by RecordingListener, then tells how far the load got. start must
 * run first and wait for the store's key 2 before settings are written, and load waits for exactly
 * one new error per call.
 */
package com.ucweb.union.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ucweb.union.ads.common.base.AdComponents;
import com.ucweb.union.ads.mediation.store.cache.KvMediationCache;
import com.ucweb.union.ads.mediation.store.cache.MediationCache;
import com.ucweb.union.base.service.ServiceLocator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import testsupport.AdPlatformServer;

/**
 * Behind the config check (the test puts into SETTINGS what a signed config would give): a
 * load fetches and caches the placement's mediation settings and tries its advertisers in order;
 * key-value mode looks the placement up first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, instrumentedPackages = "sdkmediation.mediation")
public class MediationTest {

    /**
     * One mediation entry; state 0 marks it disabled, and the app and placement ids are derived
     * from the advertiser name so each is distinct.
     */
    private static JSONObject entry(String advertiser, int state, long refresh) throws Exception {
        return new JSONObject().put("advertiser", advertiser).put("state", state)
                .put("app_id", "a-" + advertiser).put("placement_id", "z-" + advertiser)
                .put("refresh_interval", refresh);
    }

    /**
     * Settings are written only after key 2 turns true, once start-up has finished, and placement
     * mode is chosen for later loads.
     */
    private static void start(Activity activity) throws InterruptedException {
        UnionAdsSdk.start(activity, "app-23");
        UnionAdsSdkTest.await(() -> AdComponents.SETTINGS.store.get(2, false));
        AdComponents.SETTINGS.put(101, "placement_id");
    }

    /**
     * Returns the first error after the count taken before loading, so callers get this load's
     * error even though the list keeps earlier ones.
     */
    private static AdError load(InterstitialAd ad, List<AdError> errors, AdRequest request)
            throws InterruptedException {
        int before = errors.size();
        ad.loadAd(request);
        UnionAdsSdkTest.await(() -> errors.size() > before);
        return errors.get(before);
    }

    @Test
    public void loadTriesTheAdvertisersInOrderAndEndsWithNoFill() throws Exception {
        AdPlatformServer server = AdPlatformServer.get();
        server.reset();
        // admob is listed twice, first disabled and last enabled, to show entries are tried in
        // list order and not merged by advertiser.
        JSONArray advertisers = new JSONArray()
                .put(entry("admob", 0, 0))            // disabled
                .put(entry("facebook", 1, 0))         // no Facebook SDK: no adapter
                .put(entry("unity", 1, 120_000))      // answers after the 60 s timeout
                .put(entry("vungle", 1, 10))          // the stand-in has no ad
                .put(entry("admob", 1, 0));           // the gms stand-in does not fill
        // expire 3_600_000 ms is one hour, long enough that the cached settings stay valid through
        // the key-value load below.
        server.putConfig("p-23", "mediation", new JSONObject().put("advertisers", advertisers)
                .put("anchor", "m1").put("expire", 3_600_000));
        // slot_url points back at the same server so the union data lookup stays local to the
        // test.
        server.putConfig("p-23", "union_data", new JSONObject().put("slot_url", server.url("/slot/p-23"))
                .put("anchor", "u1").put("expire", 3_600_000));
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        start(activity);
        // allow_all lets p-23 through the placement policy, which otherwise denies it.
        AdComponents.SETTINGS.put(100, "allow_all");

        List<AdError> errors = new ArrayList<>();
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdListener(new UnionAdsSdkTest.RecordingListener(errors));
        ad.loadAd(AdRequest.newBuilder().pub("p-23").build());
        UnionAdsSdkTest.await(() -> errors.size() == 1);

        assertEquals(1001, errors.get(0).getErrorCode());
        // One bracket per entry in list order, each naming the advertiser and why it gave no ad;
        // the whole chain ends with code 1001.
        assertEquals("[admob/disable][facebook/missing adapter][unity/Timeout]"
                + "[vungle/1001:Ad Unavailable][admob/1001:No Fill]", errors.get(0).getErrorMessage());
        List<AdPlatformServer.Request> fetches = server.requests("/usetting/v1/fetch_config");
        // The newest fetch_config request is the one this load made, and it names the placement.
        JSONObject packet = new JSONObject(fetches.get(fetches.size() - 1).bodyText());
        assertEquals("p-23", packet.getString("placement_id"));
        // All five entries are cached, the disabled one included.
        assertEquals(5, ServiceLocator.get(MediationCache.class).loadEntries("p-23").size());

        // key-value mode: the placement comes from fetch_pid; its settings are still cached
        int fetched = server.requests("/usetting/v1/fetch_config").size();
        AdComponents.SETTINGS.put(101, "key_value");
        Map<String, String> kvs = Collections.singletonMap("page", "home");
        // The server maps this app id and these key-values to p-23, answering fetch_pid.
        server.putPlacementId(AdComponents.SETTINGS.getAppId(), kvs, "p-23");
        // No pub: the placement must come from the key-value lookup.
        ad.loadAd(AdRequest.newBuilder().kvs(kvs).build());
        UnionAdsSdkTest.await(() -> errors.size() == 2);

        assertEquals(1001, errors.get(1).getErrorCode());
        JSONObject lookup = new JSONObject(server.requests("/usetting/v1/fetch_pid").get(0).bodyText());
        assertEquals("home", lookup.getJSONObject("kvs").getString("page"));
        // The lookup result is cached under the MD5 digest of the kvs values as a list, here just
        // ["home"].
        assertEquals("p-23", ServiceLocator.get(KvMediationCache.class)
                .getString(AdSdkUtils.digestMd5(new ArrayList<>(kvs.values())), ""));
        // p-23's settings came from the cache filled by the first load.
        assertEquals(fetched, server.requests("/usetting/v1/fetch_config").size());
    }

    @Test
    public void thePlacementPolicyAndTheRequestModeDecideWhatLoads() throws Exception {
        AdPlatformServer server = AdPlatformServer.get();
        server.reset();
        // p-ok's mediation lists no advertiser, so an allowed load of it fails at the mediation
        // step.
        server.putConfig("p-ok", "mediation", new JSONObject().put("advertisers", new JSONArray()));
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        start(activity);
        List<AdError> errors = new ArrayList<>();
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdListener(new UnionAdsSdkTest.RecordingListener(errors));
        AdRequest other = AdRequest.newBuilder().pub("p-other").build();

        AdComponents.SETTINGS.put(100, "allow_list");
        AdComponents.SETTINGS.put(102, null);
        // allow_list with no set under 102 rejects any placement before checking it.
        assertTrue(load(ad, errors, other).getErrorMessage().startsWith("[empty placement list]"));
        AdComponents.SETTINGS.put(102, Collections.singleton("p-ok"));
        // With a set that holds only p-ok, p-other is refused.
        assertTrue(load(ad, errors, other).getErrorMessage().startsWith("[disallow placement]"));
        // placement mode needs a placement
        assertTrue(load(ad, errors, AdRequest.newBuilder().build()).getErrorMessage()
                .startsWith("[mismatch request mode]"));
        // an allowed placement whose mediation lists no advertiser
        AdError empty = load(ad, errors, AdRequest.newBuilder().pub("p-ok").build());
        // 1002 with no advertiser bracket shows the policy passed and the empty list itself
        // stopped the load.
        assertEquals(1002, empty.getErrorCode());
        assertEquals("[empty mediation]", empty.getErrorMessage());
    }
}
