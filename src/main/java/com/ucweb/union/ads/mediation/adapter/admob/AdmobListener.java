/*
 * AdMob listener shared by the banner, interstitial and native adapters. It posts BaseAdapter
 * events with the adapter as source, so Event.matches can tie them back to it. request builds the
 * AdRequest all three use.
 */
package com.ucweb.union.ads.mediation.adapter.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.ucweb.union.ads.ImageFilter;
import com.ucweb.union.ads.mediation.adapter.BaseAdapter;

/**
 * Turns an AdMob ad's callbacks into the adapter's events; AdMob error codes become AdErrors.
 */
final class AdmobListener extends AdListener {

    private final BaseAdapter adapter;
    private final String adId;

    /**
     * adapter.eventBus is read only when AdMob calls back, so it must be set before load, as
     * AdRequestTask does.
     */
    AdmobListener(BaseAdapter adapter, String adId) {
        this.adapter = adapter;
        this.adId = adId;
    }

    /** The AdMob request; the test device, when given, gets test ads. */
    static AdRequest request(String testDevice) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (testDevice != null) {
            builder.addTestDevice(testDevice);
        }
        return builder.build();
    }

    @Override
    public void onAdLoaded() {
        adapter.eventBus.post(new BaseAdapter.Event(adapter, 1001, adId));
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        adapter.eventBus.post(new BaseAdapter.Event(adapter, 1000, adId, ImageFilter.Range.convertError(errorCode)));
    }

    @Override
    public void onAdOpened() {
        adapter.eventBus.post(new BaseAdapter.Event(adapter, 1002, adId));
    }

    @Override
    public void onAdClosed() {
        adapter.eventBus.post(new BaseAdapter.Event(adapter, 1003, adId));
    }

    @Override
    public void onAdLeftApplication() {
        // Leaving the application is what this listener reports as the click (1004); it overrides
        // no other click callback.
        adapter.eventBus.post(new BaseAdapter.Event(adapter, 1004, adId));
    }
}
