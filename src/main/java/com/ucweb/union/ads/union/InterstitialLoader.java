package com.ucweb.union.ads.union;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.store.cache.PlacementEntry;
import com.ucweb.union.ads.union.classic.UnionAd;

import java.util.HashMap;
import java.util.Map;

/**
 * A union interstitial: its ad, found by InterstitialActivity through its id until it is closed.
 */
public final class InterstitialLoader {
    /**
     * Open interstitials by id, guarded by its own lock; an entry stays until its activity
     * finishes.
     */
    private static final Map<String, InterstitialLoader> LOADERS = new HashMap<>();
    private static int lastId;

    public final UnionAd loader;
    public final String interstitialId;
    /** Set once the activity showed the ad. */
    public boolean shown;

    public InterstitialLoader(PlacementEntry config, AdSource source) {
        loader = new UnionAd(config, source) {
        };
        synchronized (LOADERS) {
            // Counted under the lock, so concurrent constructors get distinct ids; the first is
            // "1".
            interstitialId = String.valueOf(++lastId);
            LOADERS.put(interstitialId, this);
        }
    }

    /** The loader of that id, or null when there is none (or it was closed). */
    public static InterstitialLoader find(String interstitialId) {
        synchronized (LOADERS) {
            return interstitialId == null ? null : LOADERS.get(interstitialId);
        }
    }

    /** Forgets the loader: its activity closed. */
    static void remove(String interstitialId) {
        synchronized (LOADERS) {
            LOADERS.remove(interstitialId);
        }
    }

    public void notifyError(AdError error) {
        // Errors go straight to the ad's own onError, on the caller's thread.
        loader.onError(error);
    }
}
