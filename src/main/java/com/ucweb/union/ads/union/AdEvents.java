package com.ucweb.union.ads.union;

import com.ucweb.union.ads.union.classic.UnionAd;
import com.ucweb.union.base.component.ThreadUtils;

/**
 * What the screen showing an ad reports: shown (the impression) and closed.
 */
public final class AdEvents {
    private final UnionAd ad;

    public AdEvents(UnionAd ad) {
        this.ad = ad;
    }

    public void onShown() {
        ad.onImpression();
    }

    public void onClosed() {
        // Posted, so the source hears closed on the main thread, after the caller returns.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                ad.callback.onClosed();
            }
        });
    }
}
