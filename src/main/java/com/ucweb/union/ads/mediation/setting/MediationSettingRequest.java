/*
 * Settings request for one placement that refreshes two independent caches: the mediation
 * advertiser list in MediationCache and the union data in UnionCache. isReady checks each cache's
 * own fetch time against its own expiry and queues only the stale sections. buildConfigs asks for
 * those sections with their cached anchors, and handleData stores whichever sections come back.
 * The placement is the target id and the checksum key, and fillParams adds it to the request body.
 */
package com.ucweb.union.ads.mediation.setting;

import android.util.Pair;

import com.ucweb.union.ads.mediation.store.cache.MediationCache;
import com.ucweb.union.ads.mediation.store.cache.UnionCache;
import com.ucweb.union.net.HttpException;
import com.ucweb.union.net.HttpRequest;
import com.ucweb.union.base.service.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediationSettingRequest extends SettingRequest {
    private final UnionCache unionStore;
    private final String placement;
    /**
     * Holds mediation, union_data or both after isReady, and buildConfigs emits one entry for
     * each.
     */
    private final List<String> pendingTypes;
    private final MediationCache mediationStore;

    public MediationSettingRequest(String name, String appId, String placement) {
        super(name, appId);

        this.placement = placement;
        this.pendingTypes = new ArrayList<>();

        this.mediationStore = ServiceLocator.get(MediationCache.class);
        this.unionStore = ServiceLocator.get(UnionCache.class);
    }

    @Override
    public final String getTargetId() {
        return placement;
    }

    @Override
    public final boolean isReady() {
        long now = System.currentTimeMillis();
        long time, expiration;

        boolean needUpdate = false;
        time = mediationStore.getLong("tm_" + placement);
        expiration = mediationStore.getLong("eetm_" + placement);
        // For example, a mediation fetch at 0 with expiry 100 and now at 150 queues mediation,
        // while a union fetch at 120 with expiry 100 does not, so the request asks for mediation
        // only.
        if (Math.abs(now - time) > expiration) {
            pendingTypes.add("mediation");
            needUpdate = true;
        }

        // Checked independently of the first block, so both sections may be queued.
        time = unionStore.getLong("tm_" + placement);
        expiration = unionStore.getLong("eetm_" + placement);
        if (Math.abs(now - time) > expiration) {
            pendingTypes.add("union_data");
            needUpdate = true;
        }

        return needUpdate;
    }

    @Override
    final String getPayloadKey() {
        return placement;
    }

    @Override
    final void fillParams(JSONObject packet) {
        try {
            // A JSONException here is rethrown unchecked. buildRequest's catch then sends the
            // packet without vno and chk.
            packet.put("placement_id", placement);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    final JSONArray buildConfigs() {
        PairListBuilder builder = PairListBuilder.create();

        for (String type : pendingTypes) {
            switch (type) {
                case "mediation": {
                    String anchor = mediationStore.getString("anchor_" + placement, "0");
                    builder.pairs.add(Pair.create("mediation", anchor));
                    break;
                }

                case "union_data": {
                    String anchor = unionStore.getString("anchor_" + placement, "0");
                    builder.pairs.add(Pair.create("union_data", anchor));
                    break;
                }
            }
        }

        return builder.toJsonArray();
    }

    @Override
    final boolean handleData(JSONObject payload) {
        boolean success = false;
        JSONArray advertisers;

        JSONObject mediationItem = payload.optJSONObject("mediation");
        // The mediation section counts only if it has an advertisers array, which is stored as its
        // JSON text under the placement key.
        if (mediationItem != null) {
            advertisers = mediationItem.optJSONArray("advertisers");

            if (advertisers != null) {
                mediationStore.putString(placement, advertisers.toString());

                String anchor = mediationItem.optString("anchor", "0");
                mediationStore.putString("anchor_" + placement, anchor);

                long expiration = mediationItem.optLong("expire", 12960000L);
                mediationStore.putLong("eetm_" + placement, expiration);

                mediationStore.putLong("tm_" + placement, System.currentTimeMillis());

                success = true;
            }
        }

        JSONObject unionData = payload.optJSONObject("union_data");
        // Union data needs no inner field, because optString stores absent fields as empty
        // strings.
        if (unionData != null) {
            String slotUrl = unionData.optString("slot_url");
            unionStore.putString("slot_" + placement, slotUrl);
            String clientIp = unionData.optString("client_ip");
            unionStore.putString("ip_" + placement, clientIp);
            String anchor = unionData.optString("anchor", "0");
            unionStore.putString("anchor_" + placement, anchor);
            long expiration = unionData.optLong("expire", 12960000L);
            unionStore.putLong("eetm_" + placement, expiration);

            unionStore.putLong("tm_" + placement, System.currentTimeMillis());

            success = true;
        }

        // True if either section was stored. A response holding only one section still succeeds,
        // while the other section stays stale.
        return success;
    }

    @Override
    public final void handleFailure(HttpRequest request, HttpException error) {
        String sb = "Error[" + error.getMessage() +
                "] in[" + request.url.toString() + "]";
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the cast is never checked and the
        // original exception passes through unchanged.
        throw (T) thrown;
    }

    static {
        MediationSettingRequest.class.getSimpleName();
    }
}
