/*
 * Fetches one placement ID for a set of key-value pairs and caches it in KvMediationCache under a
 * key the caller chooses. isReady allows a fetch only when the last success for that key is over
 * an hour old, and buildRequest posts the app id and the pairs as JSON. handleResponse stores a
 * non-empty placement_id together with the current time. Unlike the SettingRequest subclasses,
 * this request carries no info block or checksum.
 */
package com.ucweb.union.ads.mediation.setting;

import android.net.Uri;
import android.util.Pair;

import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.ads.common.queue.QueuedRequest;
import com.ucweb.union.ads.common.result.ResultCode;
import com.ucweb.union.ads.mediation.store.cache.KvMediationCache;
import com.ucweb.union.net.HttpException;
import com.ucweb.union.net.HttpRequest;
import com.ucweb.union.net.HttpResponse;
import com.ucweb.union.net.MediaType;
import com.ucweb.union.net.RequestBody;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.util.StringUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class KvSettingRequest implements QueuedRequest {
    private final KvMediationCache store;

    /**
     * Returned by getAdUnitId, while appId is returned as the target id.
     */
    private final String name;
    private final String appId;
    /**
     * Cache key for the placement ID; its fetch time is stored under tm_ plus this key.
     */
    private final String storeKey;
    private final Map<String, String> kvs;

    public KvSettingRequest(String name, String appId,
                            String storeKey, Map<String, String> kvs) {

        this.name = name;
        this.appId = appId;
        this.storeKey = storeKey;
        this.kvs = kvs;

        this.store = ServiceLocator.get(KvMediationCache.class);
    }

    @Override
    public final String getAdUnitId() {
        return name;
    }

    @Override
    public final String getTargetId() {
        return appId;
    }

    @Override
    public final boolean isReady() {
        long time = store.getLong("tm_" + storeKey);
        long now = System.currentTimeMillis();

        // Fixed one-hour window. For example, tm 0 with now 3600001 gives 3600001 > 3600000, so a
        // fetch is due. A failed fetch writes no time, so the fetch stays due.
        return Math.abs(now - time) > TimeUnit.HOURS.toMillis(1);
    }

    @Override
    public final HttpRequest buildRequest() {
        JSONObject packet = new JSONObject();

        // A put failure is swallowed, so the body may lack app_id or kvs, but the request is still
        // built.
        try {
            packet.put("app_id", appId);
            packet.put("kvs", new JSONObject(kvs));
        } catch (Exception e) {

        }

        String url = Uri.parse("https://settings.adplatform.example/usetting/v1/fetch_pid")
                .buildUpon().build().toString();

        AdSdkUtils.log("USettingKV", "Request[%s][%s][%s]", appId, storeKey, url);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                packet.toString());

        return HttpRequest.builder().method("POST", body).url(url).build();
    }

    @Override
    public final boolean handleResponse(HttpResponse res) {
        boolean success = false;

        if (res != null && res.isSuccessful()) {
            try {
                String body = res.body.string();

                Pair<ResultCode, JSONObject> result =
                        AdSdkUtils.parseJsonObject(body);

                if (!ResultCode.SUCCESS.equals(result.first)) {
                    AdSdkUtils.log("USettingKV", "Response error [%s][%s][%d][%s]", appId,
                            storeKey, result.first.code, result.first.message);
                } else {
                    AdSdkUtils.log("USettingKV", "Response[%s][%s][%s]", appId, storeKey, body);

                    // An absent or empty placement_id counts as failure and leaves the old cached
                    // value and time untouched.
                    String placementId = result.second.optString("placement_id", null);
                    if (!StringUtils.isEmpty(placementId)) {
                        store.putString(storeKey, placementId);
                        store.putLong("tm_" + storeKey, System.currentTimeMillis());
                        success = true;
                    }
                }
            } catch (Exception e) {

            }
        }

        return success;
    }

    @Override
    public final void handleFailure(HttpRequest request, HttpException error) {
        String sb = "Error[" + error.getMessage() +
                "] in[" + request.url.toString() + "]";
    }

    static {
        KvSettingRequest.class.getSimpleName();
    }
}
