/*
 * Builds interstitial adapters for all six advertiser names that AdRequestTask dispatches on. The
 * union adapter is always created. Every other advertiser is created only when its gate check
 * (ImageFilter.Range, FacebookGate, UnityAdsGate, VungleGate or AdSdkUtils.checkAdColony) returns
 * true, otherwise null is returned and the request falls through to its next config.
 */
package com.ucweb.union.ads.mediation.factory;

import android.support.annotation.NonNull;

import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.ads.FacebookGate;
import com.ucweb.union.ads.ImageFilter;
import com.ucweb.union.ads.UnityAdsGate;
import com.ucweb.union.ads.VungleGate;
import com.ucweb.union.ads.mediation.adapter.adcolony.AdColonyAdapter;
import com.ucweb.union.ads.mediation.adapter.admob.AdmobInterstitialAdapter;
import com.ucweb.union.ads.mediation.adapter.facebook.FacebookInterstitialAdapter;
import com.ucweb.union.ads.mediation.unionadapter.InterstitialAdapter;
import com.ucweb.union.ads.mediation.unityadapter.UnityAdapter;
import com.ucweb.union.ads.mediation.vungleadapter.VungleAdapter;
import com.ucweb.union.ads.mediation.store.cache.PlacementEntry;
import com.ucweb.union.base.params.RequestParams;

public final class InterstitialAdapterFactory extends AdapterFactory {
    @Override
    public final Object createAdmobAdapter(@NonNull final String placementId, @NonNull final PlacementEntry entry, @NonNull final RequestParams params) {
        // Like the banner factory, this passes request param 102, which is null when unset, into
        // the Admob adapter.
        return ImageFilter.Range.checkInterstitial() ? new AdmobInterstitialAdapter(placementId, entry, RequestParams.getValueOf(params, 102, null)) : null;
    }

    @Override
    public final Object createFacebookAdapter(@NonNull final String placementId, @NonNull final PlacementEntry entry, @NonNull final RequestParams params) {
        // Facebook uses the same param 102 and is gated by FacebookGate.checkInterstitial.
        return FacebookGate.checkInterstitial() ? new FacebookInterstitialAdapter(placementId, entry, RequestParams.getValueOf(params, 102, null)) : null;
    }

    @Override
    public final Object createUnionAdapter(@NonNull final String placementId, @NonNull final PlacementEntry entry, @NonNull final RequestParams params) {
        // The union interstitial is built from the placement and entry alone, with no gate.
        return new InterstitialAdapter(placementId, entry);
    }

    @Override
    public final Object createUnityAdapter(@NonNull final String placementId, @NonNull final PlacementEntry entry) {
        // Unity and the other params-free advertisers get only the placement id and the entry
        // config.
        return UnityAdsGate.checkInterstitial() ? new UnityAdapter(placementId, entry) : null;
    }

    @Override
    public final Object createVungleAdapter(@NonNull final String placementId, @NonNull final PlacementEntry entry) {
        // Chosen for the "vungle" advertiser, gated by VungleGate.checkInterstitial.
        return VungleGate.checkInterstitial() ? new VungleAdapter(placementId, entry) : null;
    }

    @Override
    public final Object createAdColonyAdapter(@NonNull final String placementId, @NonNull final PlacementEntry entry) {
        // AdColony is gated through AdSdkUtils instead of a dedicated gate class.
        return AdSdkUtils.checkAdColony() ? new AdColonyAdapter(placementId, entry) : null;
    }

}
