package com.ucweb.union.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ucweb.union.ads.common.base.AdComponents;
import com.ucweb.union.ads.core.AdManager;
import com.ucweb.union.ads.mediation.MediationAdapter;
import com.ucweb.union.ads.mediation.controller.InterstitialController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import testsupport.AdPlatformServer;

/**
 * The errors of an interstitial: one loaded before start, offline, for a placement the default
 * policy denies, and one collected after it was registered. Its own sandbox, to load before start() ran in the process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, instrumentedPackages = "sdkmediation.interstitial")
public class InterstitialAdTest {

    @Test
    public void loadErrorsBeforeStartOfflineAndForADeniedPlacement() throws Exception {
        AdPlatformServer.get().reset();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        List<AdError> errors = new ArrayList<>();
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdListener(new UnionAdsSdkTest.RecordingListener(errors));
        AdRequest request = AdRequest.newBuilder().pub("p-22").build();

        ad.loadAd(request);
        assertEquals(1, errors.size());
        assertEquals(1002, errors.get(0).getErrorCode());
        assertEquals("Call UnionAdsSdk.start() before loadAd()", errors.get(0).getErrorMessage());

        UnionAdsSdk.start(activity, "app-22");
        UnionAdsSdkTest.await(() -> AdComponents.SETTINGS.store.get(2, false));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        ad.loadAd(request);
        UnionAdsSdkTest.await(() -> errors.size() == 2);
        assertEquals(1000, errors.get(1).getErrorCode());

        // no signed config: the default policy denies every placement
        Shadows.shadowOf(cm).setActiveNetworkInfo(network);
        ad.loadAd(request);
        UnionAdsSdkTest.await(() -> errors.size() == 3);
        assertEquals(1002, errors.get(2).getErrorCode());
        assertTrue(errors.get(2).getErrorMessage().startsWith("[deny all]"));
        // nothing was fetched for the denied placement
        assertTrue(AdPlatformServer.get().requests("/usetting/v1/fetch_config").size() <= 1);

        // an ad collected after it was registered: its load's error reaches no one, and nothing throws
        InterstitialController controller = AdManager.getInstance().interstitialManager;
        MediationAdapter gone = new MediationAdapter(new InterstitialAd(activity), activity);
        String id = gone.adId();
        controller.register(gone);
        gone = null;
        System.gc();
        controller.loadAd(id);
        ShadowLooper.idleMainLooper();
    }
}
