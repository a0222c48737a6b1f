/*
 * Robolectric tests of CameraActivity that run on the JpegCamera shadow. The shadow delivers a
 * real JPEG through the main looper and keeps a copy of any parameters it is given. setUp
 * registers camera 0 facing back and camera 1 facing front, and reports flash hardware. open()
 * grants the camera and storage permissions before building the activity. The helpers read the
 * activity's private camera, its renderer filter and its button icons, so the tests can check the
 * preview, effects, flash, camera switch, continuous mode, timer, back, capture and save, and the
 * permission prompt.
 */
package sweet.selfie.camera.expert.selfiecity.camera.nineapps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import sweet.selfie.camera.expert.selfiecity.camera.nineapps.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.JpegCamera.class)
public class CameraActivityTest {

	/**
	 * Robolectric's camera hands the picture callback no bytes; this one hands it a 40x30 JPEG, from the
	 * main looper as a device does. Like a device it keeps a copy of the parameters it is given.
	 */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		/**
		 * The real Camera behind this shadow, handed back to the picture callback and used to
		 * build parameter copies.
		 */
		@RealObject
		private Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			// A solid red 40 x 30 image; the capture test expects it saved turned a quarter, as 30
			// x 40.
			Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.RED);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			// Because the callback is posted rather than called, it runs only when the test idles
			// the main looper, which is why capture() idles after focusing.
			new Handler(Looper.getMainLooper()).post(() -> jpeg.onPictureTaken(out.toByteArray(), camera));
		}

		@Implementation
		protected void setParameters(Camera.Parameters params) {
			// The copy is made through the Parameters constructor that takes a Camera, reached by
			// reflection.
			Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class,
					ReflectionHelpers.ClassParameter.from(Camera.class, camera));
			// A flatten and unflatten round trip copies every value. Later edits to the caller's
			// own Parameters object therefore reach the camera only through another setParameters
			// call.
			copy.unflatten(params.flatten());
			super.setParameters(copy);
		}
	}

	/**
	 * The Robolectric application, used for the package manager shadow and for granting
	 * permissions.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Camera info is static in the shadow, so it is cleared first to leave the two cameras
		// added below as the only ones.
		ShadowCamera.clearCameraInfo();
		addCamera(0, CameraInfo.CAMERA_FACING_BACK);
		addCamera(1, CameraInfo.CAMERA_FACING_FRONT);
		// With flash hardware reported, the first test can show the flash icon disabled on the
		// front camera and enabled on the back.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
	}

	private static void addCamera(int id, int facing) {
		CameraInfo info = new CameraInfo();
		info.facing = facing;
		// Both cameras get the same orientation, so switching camera changes only the facing.
		info.orientation = 90;
		ShadowCamera.addCameraInfo(id, info);
	}

	private CameraActivity open() {
		// The permissions are granted before setup so the activity opens the camera at once; the
		// permission test builds without them to see the prompt.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return Robolectric.buildActivity(CameraActivity.class).setup().get();
	}

	private static Camera camera(CameraActivity activity) {
		// Reads private fields by name, so renaming cameraLoader or activeCamera in the activity
		// breaks every test that uses this helper.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "cameraLoader"), "activeCamera");
	}

	private static Object filterOnRenderer(CameraActivity activity) {
		// The filter the activity's GPUImage currently holds, which is the effect being previewed.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "gpuImage"), "mFilter");
	}

	private static int iconOf(CameraActivity activity, int id) {
		// getCreatedFromResId returns the drawable resource the button's image came from, so icons
		// compare as R.drawable ids.
		return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void cameraScreen_previewEffectsFlashSwitchContinuousTimerAndBack() {
		CameraActivity activity = open();
		// starts on the front camera (index 1), previewing; flash is for camera 0 only
		Camera front = camera(activity);
		// Id 1 is the front camera registered in setUp.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(front).isPreviewing());
		assertEquals(720, front.getParameters().getPreviewSize().width);
		// On the front camera the flash button shows its disabled icon.
		assertEquals(R.drawable.auto_flashdisbales, iconOf(activity, R.id.light_flash_btns));

		// effect buttons put their filter on the renderer (Effects_2 and Effects_5: tone curves of their
		// own, Effects_20: sepia); an effect of the same filter class still replaces the one before
		activity.findViewById(R.id.Effects_2).performClick();
		// Kept for an identity check: Effects_5 also gives a tone-curve filter, so only
		// assertNotSame shows that a new instance replaced this one.
		Object second = filterOnRenderer(activity);
		activity.findViewById(R.id.Effects_5).performClick();
		assertTrue(filterOnRenderer(activity) instanceof GPUImageToneCurveFilter);
		assertNotSame(second, filterOnRenderer(activity));
		activity.findViewById(R.id.Effects_20).performClick();
		assertTrue(filterOnRenderer(activity) instanceof GPUImageSepiaFilter);

		// switch camera: the back camera opens and previews, the front one is released
		activity.findViewById(R.id.Twin_cameras).performClick();
		Camera back = camera(activity);
		// Id 0 is the back camera, so the switch opened the other camera and released the front
		// one.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(front).isReleased());
		assertTrue(shadowOf(back).isPreviewing());
		assertEquals(R.drawable.auto_lightflash, iconOf(activity, R.id.light_flash_btns));

		// flash cycles auto -> off -> on -> auto, icon and camera mode together
		int[] icons = { R.drawable.tourchoff, R.drawable.tourchon, R.drawable.auto_lightflash };
		String[] modes = { "off", "on", "auto" };
		for (int i = 0; i < 3; i++) {
			activity.findViewById(R.id.light_flash_btns).performClick();
			assertEquals(icons[i], iconOf(activity, R.id.light_flash_btns));
			assertEquals(modes[i], back.getParameters().getFlashMode());
		}

		// continuous mode toggles with its icon
		activity.findViewById(R.id.Gallery_btns).performClick();
		assertEquals(R.drawable.cons_clickings, iconOf(activity, R.id.Gallery_btns));
		// The toast text is compared exactly, spelling included.
		assertEquals("Continues Selfie Mode ON", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.Gallery_btns).performClick();
		assertEquals(R.drawable.no_contsins, iconOf(activity, R.id.Gallery_btns));

		// timer: shows the seek bar at 3 and stores the delay the seek bar gives
		activity.findViewById(R.id.Timers_btns).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.Timer_namerelatives).getVisibility());
		// The -1 default makes the assertion fail if pressing the timer stored nothing under this
		// key.
		assertEquals(3, PreferenceManager.getDefaultSharedPreferences(activity).getInt("getCaptureTimeDelay", -1));
		((SeekBar) activity.findViewById(R.id.seekbar_names_seekbars)).setProgress(6);
		// setProgress fires the seek bar listener, so the activity now reports a delay of 6.
		assertEquals(6, activity.getTimerDelay());

		// back goes home
		activity.onBackPressed();
		// Back starts MainActivity and finishes this screen.
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void capture_savesJpegUnderEditorPhotos_thenPreview_butStaysInContinuousMode() throws Exception {
		CameraActivity activity = open();
		Camera camera = camera(activity);
		Camera.Parameters parameters = camera.getParameters();
		// Only the sizes 640x480 and 1280x960 are offered. 1280x960 is wider than 800 and 4:3, so
		// the capture should select it, as checked below.
		parameters.set("picture-size-values", "640x480,1280x960");
		// Goes through JpegCamera.setParameters, which stores a copy.
		camera.setParameters(parameters);
		// Photos are expected in the public Pictures directory, in a folder named by
		// CandyApplication.editor_photos.
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				CandyApplication.editor_photos);

		File saved = capture(activity, camera, folder);
		// The picture size chosen from the list above is the 1280 wide entry.
		assertEquals(1280, camera.getParameters().getPictureSize().width);
		// the photo is turned a quarter: 40x30 -> 30x40; the raw shot is deleted
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(saved.getPath(), size);
		assertEquals("image/jpeg", size.outMimeType);
		// Width and height have swapped, 40x30 becoming 30x40.
		assertEquals(30, size.outWidth);
		assertEquals(40, size.outHeight);
		// Only the saved photo remains, because the raw IMG_ file has been removed.
		assertEquals(1, folder.list().length);
		assertTrue(shadowOf(camera).isPreviewing());
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());

		// Continuous mode on: this capture still saves a file but starts no preview screen.
		activity.findViewById(R.id.Gallery_btns).performClick();
		capture(activity, camera, folder);
		assertEquals(2, folder.list().length);
		assertNull(shadowOf(activity).getNextStartedActivity());

		// with no size wider than 800 near 4:3 the camera's own size is kept and the photo still saved
		activity.findViewById(R.id.Gallery_btns).performClick();
		// None of 320, 640 or 800 is wider than 800, so no size is picked and the 640x480 set as
		// current stays.
		parameters.set("picture-size-values", "320x240,640x480,800x600");
		parameters.setPictureSize(640, 480);
		// The edits above change only the test's Parameters object, so they must be set again to
		// reach the camera.
		camera.setParameters(parameters);
		capture(activity, camera, folder);
		assertEquals(640, camera.getParameters().getPictureSize().width);
		assertEquals(3, folder.list().length);
		assertEquals(PreviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// a JPEG that can't be written (folders hold the next shots' names) ends the capture without a crash
		SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// Creates directories named IMG_<timestamp>.jpg for this second and the four after it, so
		// the raw file the capture tries to write meets a directory even if a second or more
		// passes first.
		for (int s = 0; s < 5; s++) {
			new File(folder, "IMG_" + stamp.format(new Date(System.currentTimeMillis() + s * 1000)) + ".jpg").mkdir();
		}
		activity.findViewById(R.id.Capture_btns).performClick();
		// capture() is not used here because it asserts that a file was saved.
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		shadowOf(Looper.getMainLooper()).idle();
		// No preview opens because the failed write ended the capture.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** Presses capture, lets the camera focus, and waits for the saved photo's listener to run. */
	private static File capture(CameraActivity activity, Camera camera, File folder) throws Exception {
		activity.findViewById(R.id.Capture_btns).performClick();
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		shadowOf(Looper.getMainLooper()).idle();
		// The saved photo is expected under CandyApplication.photoFileName in the photos folder.
		File saved = new File(folder, CandyApplication.photoFileName);
		// Waits at most 500 rounds of 20 ms, about 10 seconds, for the raw shot to disappear. Each
		// round idles the main looper so callbacks posted back to it run.
		for (int i = 0; i < 500 && hasRawShot(folder); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(saved.length() > 0);
		// If the wait ran out with the raw shot still present, the test fails here.
		assertFalse(hasRawShot(folder));
		return saved;
	}

	private static boolean hasRawShot(File folder) {
		// Expects the folder to exist, because File.list returns null when it does not.
		for (String name : folder.list()) {
			if (name.startsWith("IMG_")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void withoutCameraPermission_asksForIt_andADenialOffersTheSettingsPage() {
		// No permissions are granted, unlike open(), so the activity has to ask.
		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
		// Request code 1 is the one passed back in the results below.
		assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// No camera loader exists until the camera permission is granted.
		assertNull(ReflectionHelpers.getField(activity, "cameraLoader"));

		activity.onRequestPermissionsResult(1, new String[] { Manifest.permission.CAMERA },
				new int[] { PackageManager.PERMISSION_DENIED });
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		// The dialog's btn_letdothis button opens this app's details page in the system settings.
		dialog.findViewById(R.id.btn_letdothis).performClick();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
		assertEquals("package:" + activity.getPackageName(), settings.getData().toString());

		// granted at the prompt: the screen is set up and previews
		ActivityController<CameraActivity> granted = Robolectric.buildActivity(CameraActivity.class).setup();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		granted.get().onRequestPermissionsResult(1, new String[] { Manifest.permission.CAMERA },
				new int[] { PackageManager.PERMISSION_GRANTED });
		// Idling runs the posted setup, so the camera is previewing before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(camera(granted.get())).isPreviewing());
	}
}
