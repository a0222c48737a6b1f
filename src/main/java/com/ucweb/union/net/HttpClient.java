package com.ucweb.union.net;

import com.ucweb.union.http.HttpCall;

/**
 * The client: its timeouts, and the calls it makes.
 */
public class HttpClient {
    /**
     * Both in milliseconds; 15000 is 15 seconds.
     */
    public int connectTimeoutMillis = 15000;
    public int readWriteTimeoutMillis = 15000;

    /** A call of request with this client's settings; enqueue(callback) runs it. */
    public HttpCall newCall(HttpRequest request) {
        return new HttpCall(this, request);
    }
}
