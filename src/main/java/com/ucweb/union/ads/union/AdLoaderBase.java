package com.ucweb.union.ads.union;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.store.cache.PlacementEntry;
import com.ucweb.union.ads.mediation.store.cache.UnionCache;
import com.ucweb.union.base.component.ThreadUtils;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.net.HttpCallback;
import com.ucweb.union.net.HttpClient;
import com.ucweb.union.net.HttpException;
import com.ucweb.union.net.HttpRequest;
import com.ucweb.union.net.HttpResponse;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Loads one ad of a placement from the union slot that the mediation settings gave
 * (UnionCache: slot_&lt;placement&gt;, ip_&lt;placement&gt;): the slot answers a JSON array of ads,
 * which parse keeps; loadAd then makes the ad. Results reach the callback on the main thread.
 */
public abstract class AdLoaderBase implements AdCallback {
    public final PlacementEntry placement;
    public final AdSource callback;

    public AdLoaderBase(AdSource callback, PlacementEntry placement) {
        this.callback = callback;
        this.placement = placement;
    }

    /** Keeps the ads of the slot's answer; false when there is none. */
    public abstract boolean parse(JSONArray data);

    /** Makes the ad from what parse kept. */
    public abstract void loadAd();

    /** Extra query parameters of the slot request ("" for none, else "&amp;name=value..."). */
    protected String query() {
        return "";
    }

    /** Requests the slot's ads over the SDK's HTTP layer. */
    public void load() {
        UnionCache cache = ServiceLocator.get(UnionCache.class);
        String placementId = placement.getString("placement_id");
        // No slot is configured for the placement, so it is NO_FILL without any request.
        String slot = cache.getString("slot_" + placementId, "");
        if (StringUtils.isEmpty(slot)) {
            fail(AdError.NO_FILL);
            return;
        }
        String ip = cache.getString("ip_" + placementId, "");
        String params = (StringUtils.isEmpty(ip) ? "" : "&client_ip=" + encode(ip)) + query();
        // The leading '&' is dropped, then '?' or '&' joins, by whether the slot already has a
        // query: "s?a=1" becomes "s?a=1&client_ip=...", and "s" becomes "s?client_ip=...".
        String url = params.isEmpty() ? slot : slot + (slot.indexOf('?') < 0 ? "?" : "&") + params.substring(1);
        HttpRequest request;
        try {
            request = HttpRequest.builder().url(url).build();
        } catch (IllegalArgumentException e) {
            // A URL the builder rejects is reported like any other failure, on the main thread.
            fail(AdError.INTERNAL_ERROR);
            return;
        }
        new HttpClient().newCall(request).enqueue(new HttpCallback() {
            @Override
            public void onFailure(HttpRequest request, HttpException error) {
                fail(AdError.NETWORK_ERROR);
            }

            @Override
            public void onResponse(HttpResponse response) {
                if (!response.isSuccessful()) {
                    fail(AdError.NETWORK_ERROR);
                    return;
                }
                final JSONArray ads;
                try {
                    // A body that is not a JSON array is INTERNAL_ERROR; a failed read is
                    // NETWORK_ERROR.
                    ads = new JSONArray(response.body.string());
                } catch (IOException e) {
                    fail(AdError.NETWORK_ERROR);
                    return;
                } catch (JSONException e) {
                    fail(AdError.INTERNAL_ERROR);
                    return;
                }
                // parse and loadAd run on the main thread, like every result given to the
                // callback.
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (parse(ads)) {
                            loadAd();
                        } else {
                            onError(AdError.NO_FILL);
                        }
                    }
                });
            }
        });
    }

    /** The ad is on screen: its impression counts. */
    public final void complete() {
        onImpression();
    }

    /**
     * Posted even from the main thread, so load() returns before onError runs.
     */
    private void fail(final AdError error) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                onError(error);
            }
        });
    }

    /** The value, URL-encoded for a query. */
    protected static String encode(String value) {
        try {
            // Every Java platform supports UTF-8, so the raw value is a fallback that does not
            // occur.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
