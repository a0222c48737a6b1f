package com.ucweb.union.net;

/**
 * The outcome of an enqueued call: a response (of any status), or the failure of the exchange.
 */
public interface HttpCallback {
    void onFailure(HttpRequest request, HttpException exception);

    /**
     * Called for any status code; check response.isSuccessful().
     */
    void onResponse(HttpResponse response);
}
