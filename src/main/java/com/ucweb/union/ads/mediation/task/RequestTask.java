/*
 * Describes an ad request as PlacementRequestTask sees it: its ids, bus, queue and params, the
 * host's request mode, verify mode and whitelist, and the succeed and fail callbacks it calls from
 * its FINISH step. AdRequestTask implements it, and its nullable config getters return host
 * defaults there.
 */
package com.ucweb.union.ads.mediation.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ucweb.union.ads.common.queue.AdRequestQueue;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.params.RequestParams;

import java.util.Set;

public interface RequestTask {

    @NonNull
    String getPlacementId();

    @NonNull
    String getAppId();

    @NonNull
    EventBus getEventBus();

    @NonNull
    AdRequestQueue getRequestQueue();

    @NonNull
    RequestParams getRequestParams();

    @Nullable
    String getRequestMode();

    @Nullable
    String getPlacementVerifyMode();

    @Nullable
    Set<String> getPlacementWhitelist();

    /**
     * Called once the placement is resolved and allowed. AdRequestTask then loads the cached
     * configs.
     */
    void succeed();

    /**
     * The error text is appended to the owner's log and leads to failure code 1002.
     */
    void fail(@NonNull final String error);

}
