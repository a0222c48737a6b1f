/*
 * Settings request for app-level data keyed by the app id. isReady decides from cached timestamps
 * whether a refresh is due and records what to ask for, and buildConfigs turns that into the
 * configs entry of the shared request body. handleData writes the returned payload, anchor, expiry
 * and fetch time back to AppCache. The app id serves as both name and target, so queue events for
 * this request carry the app id as their ad unit id.
 */
package com.ucweb.union.ads.mediation.setting;

import android.util.Pair;

import com.ucweb.union.ads.mediation.store.cache.AppCache;
import com.ucweb.union.net.HttpException;
import com.ucweb.union.net.HttpRequest;
import com.ucweb.union.base.service.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppDataSettingRequest extends SettingRequest {
    /**
     * Types queued by isReady and read by buildConfigs. isReady must run before buildRequest, or
     * the configs array is empty.
     */
    private final List<String> pendingTypes;
    private final AppCache store;

    public AppDataSettingRequest(String appId) {
        super(appId, appId);

        this.pendingTypes = new ArrayList<>();
        this.store = ServiceLocator.get(AppCache.class);
    }

    @Override
    public final String getTargetId() {
        return appId;
    }

    @Override
    public final boolean isReady() {
        long now = System.currentTimeMillis();
        long time = store.getLong("tm_" + appId);
        long limit = store.getLong("eetm_" + appId);

        // Math.abs also treats a clock set backwards as stale. For example, a fetch at 1000 with
        // limit 500 and now at 1600 gives 600 > 500, so app_data is queued.
        if (Math.abs(now - time) > limit) {
            pendingTypes.add("app_data");
            return true;
        }

        return false;
    }

    @Override
    final String getPayloadKey() {
        return appId;
    }

    @Override
    final JSONArray buildConfigs() {
        PairListBuilder builder = PairListBuilder.create();

        for (String type : pendingTypes) {
            switch (type) {
                case "app_data": {
                    // The anchor sent back defaults to "0" when none is cached.
                    String anchor = store.getString("anchor_" + appId, "0");
                    builder.pairs.add(Pair.create("app_data", anchor));
                    break;
                }
            }
        }

        return builder.toJsonArray();
    }

    @Override
    final boolean handleData(JSONObject payload) {
        boolean success = false;
        JSONObject configObj = payload.optJSONObject("app_data");

        // Without an app_data object nothing is written and false is returned. The stored time
        // then stays old, so the next isReady queues app_data again.
        if (configObj != null) {
            String payloadItem = configObj.optString("payload");

            store.putString(appId, payloadItem);

            String anchor = configObj.optString("anchor", "0");
            store.putString("anchor_" + appId, anchor);

            // Expire defaults to 12960000 when the response omits it.
            long expiration = configObj.optLong("expire", 12960000L);
            store.recordEventTime(appId, expiration);

            store.putLong("tm_" + appId, System.currentTimeMillis());

            success = true;
        }

        return success;
    }

    @Override
    public final void handleFailure(HttpRequest request, HttpException error) {
        String sb = "Error[" + error.getMessage() +
                "] in[" + request.url.toString() + "]";
    }

    static {
        AppDataSettingRequest.class.getSimpleName();
    }
}
