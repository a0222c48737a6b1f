package com.ucweb.union.ads.union;

import android.view.View;

import com.ucweb.union.ads.mediation.store.cache.PlacementEntry;
import com.ucweb.union.ads.union.classic.UnionAd;

/**
 * A union banner: its ad, and the creative's view once the ad is made.
 */
public final class BannerLoader {
    public final UnionAd loader;
    public View view;

    public BannerLoader(PlacementEntry config, AdSource source) {
        loader = new UnionAd(config, source) {
            @Override
            public void loadAd() {
                super.loadAd();
                // Read after super.loadAd, so view is the creative's view once made; without a
                // creative, view stays null.
                if (creative != null) {
                    view = creative.getView();
                }
            }
        };
    }
}
