/*
 * Shows a mediated banner in a frame layout: loadAd passes the request options to an adapter,
 * hands it to AdManager, then asks the banner manager to load under the adapter's id; when loading
 * succeeds, that manager's view for the id replaces the frame's children.
 */
package com.ucweb.union.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ucweb.union.ads.core.AdManager;
import com.ucweb.union.ads.mediation.MediationAdapter;

/**
 * A banner: a view that shows the loaded banner's view.
 */
public final class BannerAdView extends FrameLayout implements Ad {

    private final MediationAdapter adapter;

    public BannerAdView(Context context) {
        super(context);
        adapter = new MediationAdapter(this, context) {
            @Override
            public void onAdLoaded() {
                View banner = AdManager.getInstance().bannerManager.getView(adId());
                // Old children are cleared even when no view comes back, so the frame then shows
                // nothing.
                removeAllViews();
                if (banner != null) {
                    addView(banner);
                }
                super.onAdLoaded();
            }
        };
    }

    @Override
    public void setAdListener(AdListener listener) {
        adapter.setListener(listener);
    }

    @Override
    public void loadAd(AdRequest request) {
        adapter.setRequestOptions(request.params);
        AdManager manager = AdManager.getInstance();
        manager.loadAd(BannerAdView.class, adapter);
        manager.bannerManager.loadAd(adapter.adId());
    }
}
