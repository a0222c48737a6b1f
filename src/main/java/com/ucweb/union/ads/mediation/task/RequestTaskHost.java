/*
 * Lists what AdRequestTask needs from its owner: config lookup, bus, queue, adapter factory, app
 * id, advertising id, and the callbacks around a request. In AdRequestTask, removeRequest is
 * called when the cache is queried and onRequestStart before each adapter load, then
 * onRequestSuccess or onRequestFailed from FINISH.
 */
package com.ucweb.union.ads.mediation.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ucweb.union.ads.common.queue.AdRequestQueue;
import com.ucweb.union.ads.mediation.adapter.BaseAdapter;
import com.ucweb.union.ads.mediation.factory.AdapterFactory;
import com.ucweb.union.base.event.EventBus;

public interface RequestTaskHost<T extends BaseAdapter> {

    void removeRequest(@NonNull final String placementId);

    void onRequestStart(@NonNull final String placementId, @NonNull final T adapter);

    /**
     * Given the adapter that reported a successful load.
     */
    void onRequestSuccess(@NonNull final String placementId, @Nullable final T adapter);

    /**
     * The code is 1001 when the last tried source had no fill and 1002 otherwise. The error string
     * is the accumulated log of each source's outcome.
     */
    void onRequestFailed(@NonNull final String placementId, final int code, @NonNull final String error);

    <U> U getRequestConfig(final int configCode, @Nullable U def);

    @NonNull
    EventBus getEventBus();

    @NonNull
    AdRequestQueue getRequestQueue();

    @Nullable
    AdapterFactory<T> getAdapterFactory();

    @NonNull
    String getAppId();

    /**
     * AdRequestTask stores this as request param 105, and NativeAdapterFactory passes it to the
     * union native adapter.
     */
    String getAdvertisingId();
}
