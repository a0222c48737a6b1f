/*
 * Base class for per-format adapter factories. Every create method returns null unless a subclass
 * overrides it, and AdRequestTask treats null as "no adapter for this advertiser", logs it and
 * moves on to the next config. AdRequestTask picks the method from the config's "advertiser"
 * string. The admob, facebook and union methods also receive the request params, while adcolony,
 * unity and vungle get only the placement id and entry.
 */
package com.ucweb.union.ads.mediation.factory;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ucweb.union.ads.mediation.store.cache.PlacementEntry;
import com.ucweb.union.base.params.RequestParams;

public abstract class AdapterFactory<T> {
    @Nullable
    public T createFacebookAdapter(@NonNull final String placementId, @NonNull final PlacementEntry entry, @NonNull final RequestParams params) {
        return null;
    }

    @Nullable
    public T createAdmobAdapter(@NonNull final String placementId, @NonNull final PlacementEntry entry, @NonNull final RequestParams params) {
        return null;
    }

    @Nullable
    public T createUnionAdapter(@NonNull final String placementId, @NonNull final PlacementEntry entry, @NonNull final RequestParams params) {
        return null;
    }

    @Nullable
    public T createAdColonyAdapter(@NonNull final String placementId, @NonNull final PlacementEntry entry) {
        return null;
    }

    @Nullable
    public T createUnityAdapter(@NonNull final String placementId, @NonNull final PlacementEntry entry) {
        return null;
    }

    @Nullable
    public T createVungleAdapter(@NonNull final String placementId, @NonNull final PlacementEntry entry) {
        return null;
    }
}
