/*
 * Drives the gallery crop flow under Robolectric: start clicks home's Gallery tile and builds
 * ImageCropActivity from the intent it fires, pick answers that screen's GET_CONTENT request with
 * a file URI, and the first test then drags the frame, confirms and follows the result into
 * PhotoEditorActivity. The cropped bitmap travels on the application object, as
 * CropApplication.cropped and CandyApplication.gal_photo_crops, which is why the result-screen
 * test only seeds that field. A cancelled or undecodable pick must toast and return to
 * MainActivity.
 */
package com.ixvimex.image.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import sweet.selfie.camera.expert.selfiecity.camera.nineapps.R;
import sweet.selfie.camera.expert.selfiecity.camera.nineapps.activity.CandyApplication;
import sweet.selfie.camera.expert.selfiecity.camera.nineapps.activity.MainActivity;
import sweet.selfie.camera.expert.selfiecity.camera.nineapps.activity.PhotoEditorActivity;

/** The gallery crop, opened from home's Gallery tile, and the crop result screen. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ImageCropActivityTest {

	@Test
	public void pickedImageIsCroppedAndOpensTheEditor() throws Exception {
		// 200 x 100: red left half, blue right half.
		Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.BLUE);
		Paint red = new Paint();
		red.setColor(Color.RED);
		new Canvas(image).drawRect(0, 0, 100, 100, red);
		// Written as a PNG in the cache dir so the screen reads real file bytes through the URI.
		ImageCropActivity crop = pick(Uri.fromFile(write("picked.png", image)));

		// The frame fits the image; its left-top corner is dragged to the image's centre.
		CropImageView view = crop.findViewById(R.id.crop_image_view);
		// Image-pixel points: the frame's left-top corner (0, 0) and the drop target, the centre
		// (100, 50).
		float[] corner = {0, 0, 100, 50};
		Matrix toView = new Matrix(view.getImageMatrix());
		// Touch events arrive in view coordinates, so the image matrix alone is not enough:
		// padding shifts the drawn image as well.
		toView.postTranslate(view.getPaddingLeft(), view.getPaddingTop());
		toView.mapPoints(corner);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, corner[0], corner[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, corner[2], corner[3], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, corner[2], corner[3], 0));
		crop.findViewById(R.id.crop_confirm).performClick();

		// The left-top moved to (100, 50) while the right-bottom stayed at (200, 100), so the crop
		// is 100 x 50 and lies wholly in the blue half; its pixel (0, 0) is image pixel (100, 50).
		Bitmap cropped = ((CropApplication) crop.getApplication()).cropped;
		assertEquals("100x50", cropped.getWidth() + "x" + cropped.getHeight());
		assertEquals(Color.BLUE, cropped.getPixel(0, 0));
		// The very same bitmap object, not a copy, is handed to the editor's static field.
		assertSame(cropped, CandyApplication.gal_photo_crops);
		Intent next = shadowOf(crop).getNextStartedActivity();
		assertEquals(PhotoEditorActivity.class.getName(), next.getComponent().getClassName());
		// Building the editor from the captured intent shows it finds the crop without any extra
		// from this test.
		PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, next).setup().get();
		ImageView photo = editor.findViewById(R.id.Photo_ediotrs);
		assertSame(cropped, ((BitmapDrawable) photo.getDrawable()).getBitmap());
	}

	@Test
	public void cancelledOrUnreadablePickReturnsHome() throws Exception {
		ImageCropActivity crop = start();
		// The pick request is answered as cancelled with no data intent.
		shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertEquals("No image selected", ShadowToast.getTextOfLatestToast());
		assertHome(crop);

		// A text file with an image-like URI, so the screen gets a result but cannot decode it.
		File notAnImage = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
		Files.write(notAnImage.toPath(), "not an image".getBytes("UTF-8"));
		crop = pick(Uri.fromFile(notAnImage));
		assertEquals("Can't open this image", ShadowToast.getTextOfLatestToast());
		assertHome(crop);
	}

	@Test
	public void resultScreenShowsTheCroppedBitmap() {
		// Seeded straight into the application field, bypassing the crop screen.
		Bitmap cropped = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		((CropApplication) RuntimeEnvironment.getApplication()).cropped = cropped;
		ResultActivity result = Robolectric.buildActivity(ResultActivity.class).setup().get();
		ImageView view = result.findViewById(R.id.Images_for_res_resultas);
		assertSame(cropped, ((BitmapDrawable) view.getDrawable()).getBitmap());
	}

	/** Home's Gallery tile, with storage and camera allowed, opens the screen. */
	private static ImageCropActivity start() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tile must route to ImageCropActivity; the returned screen is built from that exact
		// intent, extras included.
		home.findViewById(R.id.Gallery).performClick();
		Intent gallery = shadowOf(home).getNextStartedActivity();
		assertEquals(ImageCropActivity.class.getName(), gallery.getComponent().getClassName());
		return Robolectric.buildActivity(ImageCropActivity.class, gallery).setup().get();
	}

	/** Answers the screen's request for an image with the given one. */
	private static ImageCropActivity pick(Uri uri) {
		ImageCropActivity crop = start();
		// The screen asks for an image as soon as it is set up, so the request is already queued.
		Intent request = shadowOf(crop).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		assertEquals("image/*", request.getType());
		shadowOf(crop).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
		// Lets main-looper work posted after the result, such as decoding or the error toast, run
		// before the caller checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		return crop;
	}

	private static void assertHome(ImageCropActivity crop) {
		// Returning home means both finishing this screen and starting MainActivity.
		assertTrue(crop.isFinishing());
		Intent home = shadowOf(crop).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
	}

	private static File write(String name, Bitmap bitmap) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument 100 has no effect and pixels survive exactly.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
