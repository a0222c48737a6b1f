/*
 * Builds banner adapters. The Admob and Facebook adapters are created only when their gate check
 * passes, and the union adapter is always created. AdColony, Unity and Vungle keep the null
 * defaults, so their configs end as missing adapters. The class extends the raw AdapterFactory,
 * which is why the overrides return Object.
 */
package com.ucweb.union.ads.mediation.factory;

import android.support.annotation.NonNull;

import com.ucweb.union.ads.FacebookGate;
import com.ucweb.union.ads.ImageFilter;
import com.ucweb.union.ads.mediation.adapter.admob.AdmobBannerAdapter;
import com.ucweb.union.ads.mediation.adapter.facebook.FacebookBannerAdapter;
import com.ucweb.union.ads.mediation.unionadapter.BannerAdapter;
import com.ucweb.union.ads.mediation.store.cache.PlacementEntry;
import com.ucweb.union.base.params.RequestParams;

public final class BannerAdapterFactory extends AdapterFactory {
    @Override
    public final Object createAdmobAdapter(@NonNull final String placementId, @NonNull final PlacementEntry entry, @NonNull final RequestParams params) {
        // Request param 102 is passed through, or null when it is absent. A failed checkBanner
        // gives null, and the request moves on to its next config.
        return ImageFilter.Range.checkBanner() ? new AdmobBannerAdapter(placementId, entry, RequestParams.getValueOf(params, 102, null)) : null;
    }

    @Override
    public final Object createFacebookAdapter(@NonNull final String placementId, @NonNull final PlacementEntry entry, @NonNull final RequestParams params) {
        return FacebookGate.checkBanner() ? new FacebookBannerAdapter(placementId, entry, RequestParams.getValueOf(params, 102, null)) : null;
    }

    @Override
    public final Object createUnionAdapter(@NonNull final String placementId, @NonNull final PlacementEntry entry, @NonNull final RequestParams params) {
        // The union banner adapter has no gate and takes no request params.
        return new BannerAdapter(placementId, entry);
    }
}
