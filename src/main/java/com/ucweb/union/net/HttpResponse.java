/*
 * A response made by filling Builder's public fields and calling build(), which requires the
 * request. headers and body are taken as given, not copied. code stays -1 when never set.
 */
package com.ucweb.union.net;

import java.util.List;
import java.util.Map;

/**
 * A response: the request sent, the status, the headers and the body.
 */
public final class HttpResponse {
    public final HttpRequest request;
    public final int code;
    public final String message;
    public final Map<String, List<String>> headers;
    public final ResponseBody body;

    HttpResponse(Builder builder) {
        request = builder.request;
        code = builder.code;
        message = builder.message;
        headers = builder.headers;
        body = builder.body;
    }

    /** A 2xx status. */
    public boolean isSuccessful() {
        // Only 200 to 299 count: 204 is successful, while 304 and the unset -1 are not.
        return code >= 200 && code < 300;
    }

    public static final class Builder {
        public HttpRequest request;
        public int code = -1;
        public String message;
        public Map<String, List<String>> headers;
        public ResponseBody body;

        public HttpResponse build() {
            if (request == null) {
                throw new IllegalStateException("request == null");
            }
            return new HttpResponse(this);
        }
    }
}
