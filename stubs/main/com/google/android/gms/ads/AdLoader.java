package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' native-ad AdLoader (com.google.android.gms.ads): it never fills.
 * Each load ends in the listener's onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL), posted on the
 * main looper.
 */
public final class AdLoader {

    private final AdListener listener;

    private AdLoader(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Unlike the SDK, always fails with no fill.
        AdRequest.failLater(listener);
    }

    public static final class Builder {

        private AdListener listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
