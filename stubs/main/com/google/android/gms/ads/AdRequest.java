package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads, not served by Maven
 * Central): the request that AdView, InterstitialAd and AdLoader load. Holds nothing; no ad is ever
 * filled.
 */
public final class AdRequest {

    /** The test-device id that stands for every emulator (the real SDK's value). */
    public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

    /** AdMob's "no fill" error code, the one every load of the stand-in ends with. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Ends a stand-in load: the listener, if any, gets onAdFailedToLoad(no fill) on the main looper. */
    static void failLater(final AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public static final class Builder {

        /**
         * Ignores the id here; the SDK registers it as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
