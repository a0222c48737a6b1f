/*
 * An immutable request made by Builder or by newBuilder(). Headers are kept in a TreeMap ordered
 * without case, so header("content-type") finds "Content-Type". copy() rebuilds that map with
 * fresh value lists on build() and on newBuilder(), so later changes to a builder never reach a
 * built request.
 */
package com.ucweb.union.net;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A request: URL, method, headers (names without case) and an optional body.
 */
public final class HttpRequest {
    public final URL url;
    public final String method;
    public final Map<String, List<String>> headers;
    public final RequestBody body;

    HttpRequest(Builder builder) {
        url = builder.url;
        method = builder.method;
        // The map is also wrapped unmodifiable, so callers cannot add or remove headers.
        headers = Collections.unmodifiableMap(copy(builder.headers));
        body = builder.body;
    }

    /** The first value of the header, or null. */
    public String header(String name) {
        List<String> values = headers.get(name);
        // A header present with an empty list reads as null, the same as an absent one.
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** A builder that starts from this request. */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.url = url;
        builder.method = method;
        builder.headers.putAll(copy(headers));
        builder.body = body;
        return builder;
    }

    public static Builder builder() {
        return new Builder();
    }

    private static Map<String, List<String>> copy(Map<String, List<String>> headers) {
        Map<String, List<String>> result = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            // Each value list is copied, so the two maps share no list.
            result.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return result;
    }

    public static final class Builder {
        private URL url;
        /**
         * A builder that never calls method() sends GET with no body.
         */
        private String method = "GET";
        private final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        private RequestBody body;

        Builder() {
        }

        /** IllegalArgumentException when the text is no URL. */
        public Builder url(String url) {
            try {
                this.url = new URL(url);
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException("unexpected url: " + url, e);
            }
            return this;
        }

        /**
         * body may be null; nothing here checks it against the method.
         */
        public Builder method(String method, RequestBody body) {
            if (method == null || method.isEmpty()) {
                throw new IllegalArgumentException("method is empty");
            }
            this.method = method;
            this.body = body;
            return this;
        }

        /** Replaces every value of the header with this one. */
        public Builder setHeader(String name, String value) {
            List<String> values = new ArrayList<>();
            values.add(value);
            // Removing first makes the stored name take this call's spelling, because a
            // case-insensitive TreeMap's put keeps an existing key's spelling when only the case
            // differs.
            headers.remove(name);
            headers.put(name, values);
            return this;
        }

        public HttpRequest build() {
            // The URL is the only field that must be set; the method already defaults to GET.
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new HttpRequest(this);
        }
    }
}
