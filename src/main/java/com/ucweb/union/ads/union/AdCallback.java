package com.ucweb.union.ads.union;

import com.ucweb.union.ads.AdError;

/**
 * What a loader is told about its own ad: the request failed, or the ad is on screen.
 */
public interface AdCallback {
    /**
     * AdLoaderBase calls this on the main thread for every failure it meets.
     */
    void onError(AdError error);

    void onImpression();
}
