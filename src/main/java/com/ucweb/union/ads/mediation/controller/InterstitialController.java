/*
 * Interstitial version of the ad controller: show forwards to the adapter stored for an ad unit
 * once it has loaded, and load results are reported as interstitial product pegs.
 */
package com.ucweb.union.ads.mediation.controller;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.ads.common.queue.AdRequestQueue;
import com.ucweb.union.ads.mediation.MediationAdapter;
import com.ucweb.union.ads.mediation.adapter.BaseAdapter;
import com.ucweb.union.ads.mediation.adapter.InterstitialBase;
import com.ucweb.union.ads.mediation.factory.AdapterFactory;
import com.ucweb.union.base.event.EventBus;

public final class InterstitialController
       extends AdController<InterstitialBase>
{
    public InterstitialController(EventBus eventBus, AdRequestQueue requestQueue, AdapterFactory<InterstitialBase> adFactory)
    {
        super(eventBus, requestQueue, adFactory);
    }

    public final void show(String adId)
    {
        // The adapter is put in ads on a successful load and removed when loadAd starts a new
        // request, so show does nothing before the first load completes or while a reload runs.
        InterstitialBase ad = ads.get(adId);
        if (ad != null) {
            ad.show();
        }
    }

    // overrides AdController<T> -----------------------------------------------------------------

    @Override
    protected final void onAdRemoved(String adId)
    {
        // Do nothing.
    }

    @Override
    protected final void onLoadFailed(MediationAdapter ad, BaseAdapter peer, AdError error)
    {
        // peer is null for errors raised before any adapter was stored, so the vendor falls back
        // to N/A.
        AdSdkUtils.pegProduct("interstitial_fail", ad.placementId(), peer != null ? peer.getVendor() : "N/A", error.getErrorCode());
    }

    @Override
    protected final void onLoadSuccess(String adId, MediationAdapter ad, BaseAdapter peer)
    {
        // The success peg always has a stored adapter behind it and reports code 0.
        AdSdkUtils.pegProduct("interstitial_success", ad.placementId(), peer.getVendor(), 0);
    }

}
