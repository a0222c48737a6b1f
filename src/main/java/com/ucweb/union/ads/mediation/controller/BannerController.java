/*
 * Banner version of the ad controller: getView returns the view of the banner adapter stored for
 * an ad unit, and load results are reported as banner product pegs. Removing an ad needs no extra
 * cleanup here.
 */
package com.ucweb.union.ads.mediation.controller;

import android.view.View;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.ads.common.queue.AdRequestQueue;
import com.ucweb.union.ads.mediation.MediationAdapter;
import com.ucweb.union.ads.mediation.adapter.BaseAdapter;
import com.ucweb.union.ads.mediation.adapter.BannerBase;
import com.ucweb.union.ads.mediation.factory.AdapterFactory;
import com.ucweb.union.base.event.EventBus;

public final class BannerController extends AdController<BannerBase>
{
    public BannerController(EventBus eventBus, AdRequestQueue requestQueue, AdapterFactory<BannerBase> adFactory) {
        super(eventBus, requestQueue, adFactory);
    }

    /**
     * Get banner view by ad unit id.
     * @param adId The ad unit id of the banner view to get.
     */
    public final View getView(String adId)
    {
        // Call only after the ad has loaded, because the adapter sits in ads only from
        // onRequestSuccess until the next loadAd or the removal of its collected ad.
        return ads.get(adId).getView();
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
        // peer is null when the error came before any adapter was stored (for example no network,
        // or loadAd before start), so the vendor is reported as N/A.
        AdSdkUtils.pegProduct("banner_fail", ad.placementId(), peer != null ? peer.getVendor() : "N/A", error.getErrorCode());
    }

    @Override
    protected final void onLoadSuccess(String adId, MediationAdapter ad, BaseAdapter peer)
    {
        // Success is dispatched only after a non-null adapter was stored in ads, so peer is read
        // without a check and the code field is 0.
        AdSdkUtils.pegProduct("banner_success", ad.placementId(), peer.getVendor(), 0);
    }

}
