/*
 * Builds native adapters for the Admob, Facebook and union advertisers, and leaves the others at
 * the null defaults. Admob and Facebook are gated as in the other factories, except that the
 * Facebook gate also sees the config entry. The union native adapter additionally depends on the
 * entry's "mode": mode 2 works through local broadcasts, so it is refused when the support
 * LocalBroadcastManager class cannot be loaded. The advertising id that AdRequestTask stored in
 * the request params is passed to the union adapter.
 */
package com.ucweb.union.ads.mediation.factory;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.ucweb.union.ads.FacebookGate;
import com.ucweb.union.ads.ImageFilter;
import com.ucweb.union.ads.mediation.adapter.NativeAdapter;
import com.ucweb.union.ads.mediation.adapter.admob.AdmobNativeAdapter;
import com.ucweb.union.ads.mediation.adapter.facebook.FacebookNativeAdapter;
import com.ucweb.union.ads.mediation.store.cache.PlacementEntry;
import com.ucweb.union.base.params.RequestParams;

public final class NativeAdapterFactory extends AdapterFactory {
    @Override
    public final Object createAdmobAdapter(@NonNull final String placementId, @NonNull final PlacementEntry entry, @NonNull final RequestParams params) {
        // Request param 102 goes to the Admob native adapter, or null when absent.
        return ImageFilter.Range.checkNative() ? new AdmobNativeAdapter(placementId, entry, RequestParams.getValueOf(params, 102, null)) : null;
    }

    @Override
    public final Object createFacebookAdapter(@NonNull final String placementId, @NonNull final PlacementEntry entry, @NonNull final RequestParams params) {
        // checkNative takes the entry, so whether Facebook is allowed can depend on this
        // particular config.
        return FacebookGate.checkNative(entry) ? new FacebookNativeAdapter(placementId, entry, RequestParams.getValueOf(params, 102, null)) : null;
    }

    @Override
    public final Object createUnionAdapter(@NonNull final String placementId, @NonNull final PlacementEntry entry, @NonNull final RequestParams params) {
        return buildNativeAdapter(placementId, entry, params);
    }

    @Nullable
    private static NativeAdapter buildNativeAdapter(@NonNull final String placementId, @NonNull final PlacementEntry entry, @NonNull final RequestParams params) {
        try {
            // Modes 0 and 1 and any unknown value need nothing extra. Mode 2 matches the mode that
            // NativeAdManager.ImpressionReceiver accepts broadcasts in.
            switch (entry.getInt("mode")) {
                default:
                case 0:
                case 1:
                    break;

                case 2:
                    // broadcast mode needs the support library's LocalBroadcastManager
                    if (LocalBroadcastManager.class.getName() == null)
                        return null;
                    break;
            }
        } catch (final NoClassDefFoundError ignore) {
            // The class literal above throws NoClassDefFoundError when the support library is
            // absent, and that is turned into a null adapter, which the request logs as a missing
            // adapter.
            return null;
        }

        // Parameter 105 holds the advertising id set by AdRequestTask. An empty string is used when it
        // is absent.
        return new com.ucweb.union.ads.mediation.unionadapter.NativeAdapter(placementId, entry, params.getValue(105, ""));
    }
}
