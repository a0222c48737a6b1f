package com.ucweb.union.ads.common.queue;

import com.ucweb.union.net.HttpException;
import com.ucweb.union.net.HttpRequest;
import com.ucweb.union.net.HttpResponse;

/**
 * Unit of work for AdRequestQueue. handleResponse returns true on success. getTargetId is the app or
 * placement id whose settings it fetches.
 */
public interface QueuedRequest {

    HttpRequest buildRequest();

    String getAdUnitId();

    String getTargetId();

    void handleFailure(HttpRequest httpRequest, HttpException httpException);

    /**
     * Returning false means the response counts as a failure.
     */
    boolean handleResponse(HttpResponse httpResponse);

    boolean isReady();
}
