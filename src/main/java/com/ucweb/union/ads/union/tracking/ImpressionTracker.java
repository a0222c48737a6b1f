/*
 * Fires beacons. track walks the list, and request builds an HttpRequest for each non-empty URL
 * and enqueues it on a new HttpClient, with callbacks that ignore the outcome.
 */
package com.ucweb.union.ads.union.tracking;

import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.net.HttpCallback;
import com.ucweb.union.net.HttpClient;
import com.ucweb.union.net.HttpException;
import com.ucweb.union.net.HttpRequest;
import com.ucweb.union.net.HttpResponse;

import java.util.List;

/**
 * Reports an impression: requests each beacon URL.
 */
public final class ImpressionTracker {
    private ImpressionTracker() {
    }

    public static void track(List<String> urls) {
        // A null list sends nothing; null or empty entries are skipped inside request.
        if (urls != null) {
            for (String url : urls) {
                request(url);
            }
        }
    }

    /** A GET of the URL over the SDK's HTTP layer; the answer is not read. */
    static void request(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        HttpRequest request;
        try {
            // A URL that the builder rejects with IllegalArgumentException is dropped here, so
            // track's loop goes on and later beacons are still sent.
            request = HttpRequest.builder().url(url).build();
        } catch (IllegalArgumentException e) {
            return;
        }
        // Both callbacks are empty, so a failed beacon is neither retried nor reported.
        new HttpClient().newCall(request).enqueue(new HttpCallback() {
            @Override
            public void onFailure(HttpRequest request, HttpException error) {
            }

            @Override
            public void onResponse(HttpResponse response) {
            }
        });
    }
}
