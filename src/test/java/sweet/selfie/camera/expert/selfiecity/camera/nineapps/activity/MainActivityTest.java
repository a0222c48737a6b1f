/*
 * Tests the MainActivity home screen with the ad SDK running. Each test builds home with home(),
 * and offline() clears the active network so that links toast instead of opening. Startup checks
 * the image loader and waits up to 10 seconds for the SDK flag to turn true. Other tests cover the
 * storage-then-camera permission requests, an interstitial served from AdPlatformServer that is
 * shown before the gallery, the link tiles online and offline, and the two ways back exits.
 */
package sweet.selfie.camera.expert.selfiecity.camera.nineapps.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.a.squre.star.myads.Fiveone;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ucweb.union.ads.common.base.AdComponents;
import com.ucweb.union.ads.union.InterstitialActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import sweet.selfie.camera.expert.selfiecity.camera.nineapps.R;
import testsupport.AdPlatformServer;

/** Its own sandbox: MainActivity starts the ad SDK, which runs once per process. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, instrumentedPackages = "appcore.home")
public class MainActivityTest {

	/**
	 * The offline toast text, compared exactly, spelling included.
	 */
	private static final String OFFLINE = "Please Cheack Your Internet Connection !!!";

	@Before
	public void standInServer() {
		// AdPlatformServer.get() is called before every test so the server is in place before any
		// activity starts.
		AdPlatformServer.get();
	}

	private static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void offline() {
		Application app = RuntimeEnvironment.getApplication();
		// With no active network info, the app sees no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** The Application set up the image loader; home shows its tiles and starts the SDK. */
	@Test
	public void startShowsHome() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof CandyApplication);
		assertTrue(ImageLoader.getInstance().isInited());
		MainActivity home = home();
		for (int id : new int[] { R.id.start, R.id.Gallery, R.id.Creation, R.id.MoreApps, R.id.Rateus,
				R.id.ShareApps, R.id.Grid1, R.id.Grid6 }) {
			assertTrue(home.findViewById(id).hasOnClickListeners());
		}
		assertTrue(CandyApplication.width > 0 && CandyApplication.height > 0);
		// The SDK was started with CandyApplication.UCID as its app id.
		assertEquals(CandyApplication.UCID, AdComponents.SETTINGS.getAppId());
		long end = System.currentTimeMillis() + 10_000;
		// Polls until the SDK's settings store holds true under key 2, failing after 10 seconds.
		// Each round idles the main looper and then sleeps 5 ms.
		while (!AdComponents.SETTINGS.store.get(2, false)) {
			assertTrue("SDK start-up", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(5);
		}
	}

	/** Storage then camera asked one at a time; a denial opens the settings dialog. */
	@Test
	public void tilesAskPermissionsOneAtATime() {
		MainActivity home = home();
		ShadowActivity shadow = shadowOf(home);
		home.findViewById(R.id.start).performClick();
		// The first click asks for storage alone.
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				shadow.getLastRequestedPermission().requestedPermissions);
		// Request code 1, answered with a denial, brings up the settings dialog.
		home.onRequestPermissionsResult(1, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_DENIED });
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_letdothis).performClick();
		Intent settings = shadow.getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + home.getPackageName(), settings.getDataString());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// With storage granted, pressing textstart asks for the camera alone.
		home.findViewById(R.id.textstart).performClick();
		assertEquals(Manifest.permission.CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// With both permissions granted, relative1 opens CameraActivity and records 0 as the entry
		// screen.
		home.findViewById(R.id.relative1).performClick();
		assertEquals(CameraActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, CandyApplication.entryScreen);

	}

	/** Home -> creations; the interstitial that loaded meanwhile is shown (behind the config check). */
	@Test
	public void creationsShowTheLoadedInterstitial() throws Exception {
		String pub = CandyApplication.PUBinterstitial;
		AdPlatformServer server = AdPlatformServer.get();
		// Mediation config for the interstitial placement: one advertiser, union, with state 1 and
		// the same placement id.
		server.putConfig(pub, "mediation", new JSONObject().put("advertisers", new JSONArray().put(new JSONObject()
				.put("advertiser", "union").put("state", 1).put("placement_id", pub))));
		// The slot URL points at the server's /slot path.
		server.putConfig(pub, "union_data", new JSONObject().put("slot_url", server.url("/slot")));
		// /slot answers with one half-screen image ad, whose image is the 48x72 PNG served at
		// /ad.png.
		server.answer("/slot", 200, "application/json", new JSONArray().put(new JSONObject().put("ad_type", "half_screen")
				.put("creative_type", "image").put("campaign_id", "c4").put("img_url", server.url("/ad.png"))).toString());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(48, 72, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		server.answer("/ad.png", 200, "image/png", png.toByteArray());
		// Sets SDK setting 100 to allow_all, which the test's comment calls the config check.
		AdComponents.SETTINGS.put(100, "allow_all");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA);

		MainActivity home = home();
		// isUCadsLoaded is private and read by reflection, polled for up to 10 seconds like the
		// SDK flag.
		Field loaded = MainActivity.class.getDeclaredField("isUCadsLoaded");
		loaded.setAccessible(true);
		long end = System.currentTimeMillis() + 10_000;
		while (!(Boolean) loaded.get(home)) {
			assertTrue("interstitial loaded", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(5);
		}
		home.findViewById(R.id.Creation).performClick();
		// The interstitial is started first and the gallery second, both from the one click.
		assertEquals(InterstitialActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(CreationGalleryActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The gallery route records 2 as the entry screen.
		assertEquals(2, CandyApplication.entryScreen);
	}

	/** More apps, rate, share and the grid links open their pages online and toast offline. */
	@Test
	public void linksOpenOnlineAndToastOffline() {
		MainActivity home = home();
		int[] ids = { R.id.MoreApps, R.id.Rateus, R.id.Grid1, R.id.Grid2, R.id.Grid3, R.id.Grid4, R.id.Grid5, R.id.Grid6 };
		// Each link matches the id at the same index; the Rateus link is CandyApplication.link
		// followed by the package name.
		String[] links = { CandyApplication.MoreApps, CandyApplication.link + home.getPackageName(), CandyApplication.link1,
				CandyApplication.link2, CandyApplication.link3, CandyApplication.link4, CandyApplication.link5,
				CandyApplication.link6 };
		for (int i = 0; i < ids.length; i++) {
			home.findViewById(ids[i]).performClick();
			Intent view = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(links[i], view.getDataString());
		}
		home.findViewById(R.id.ShareApps).performClick();
		// Share starts a chooser, so the send intent is read from its EXTRA_INTENT.
		Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + home.getPackageName()));

		offline();
		for (int id : ids) {
			// The reset lets each click's toast be checked on its own, and a null next activity
			// shows nothing was opened.
			ShadowToast.reset();
			home.findViewById(id).performClick();
			assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(home).getNextStartedActivity());
		}
	}

	/** Back online opens the Fiveone exit screen; offline it asks, and Yes closes home. */
	@Test
	public void backExits() {
		MainActivity home = home();
		home.onBackPressed();
		// Online, back opens the Fiveone screen and finishes home.
		assertEquals(Fiveone.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());

		offline();
		// A fresh home is built after going offline.
		home = home();
		home.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure want to Exit ?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button's action completes only after the main looper idles.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}
}
