/*
 * Robolectric test that walks PreviewActivity through its buttons. savePhoto puts a small JPEG in
 * the shared photo folder and sets CandyApplication's static fields so that the preview opens that
 * file. Each step then builds a fresh activity and checks the shown bitmap, the next activity
 * started or the file on disk. CandyApplication.entryScreen is static state shared across steps,
 * so it is set before each buildActivity whose back or close target is checked.
 */
package sweet.selfie.camera.expert.selfiecity.camera.nineapps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import sweet.selfie.camera.expert.selfiecity.camera.nineapps.R;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PreviewActivityTest {

	/** Saves a 40x20 JPEG where the camera and the editor save theirs, as the last saved photo. */
	static File savePhoto(String name, long modified) throws Exception {
		// The folder is Pictures/editor_photos, under the public external Pictures directory;
		// mkdirs lets the first call create it, and it does nothing when the folder already
		// exists.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				CandyApplication.editor_photos);
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 40x20 bitmap has unequal sides, so a quarter turn can be seen: the width goes from
			// 40 to 20 and the height from 20 to 40.
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		file.setLastModified(modified);
		// These statics are what mark the file as the last saved photo, so the file has to be
		// fully written before any activity is built.
		CandyApplication.creationChosen = false;
		CandyApplication.photoFileName = name;
		return file;
	}

	private static String next(Activity activity) {
		// getNextStartedActivity removes the next recorded intent from the shadow, so each call
		// checks exactly one launch; with no launch recorded it returns null and this line throws.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	private static Bitmap shown(Activity activity) {
		// This expects the ImageView to hold a BitmapDrawable; any other drawable makes the cast
		// fail.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.Show_images)).getDrawable()).getBitmap();
	}

	/** Shows the photo, rotates it, edits, shares, deletes after confirming, returns by origin. */
	@Test
	public void previewActions() throws Exception {
		File photo = savePhoto("preview.jpg", 1000L);
		CandyApplication.entryScreen = 0;
		PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
		assertEquals(40, shown(preview).getWidth());
		preview.findViewById(R.id.Image_roatations).performClick();
		// One click is a quarter turn, so the 40x20 photo is now shown as 20x40.
		assertEquals(20, shown(preview).getWidth());
		assertEquals(40, shown(preview).getHeight());
		// Half a turn: the photo spans the view's width, and the editor gets all of it.
		preview.findViewById(R.id.Image_roatations).performClick();
		preview.findViewById(R.id.Images_editors).performClick();
		assertEquals(PhotoEditorActivity.class.getName(), next(preview));
		// After the second click the photo is 40x20 again, and the crop passed to the editor is as
		// wide as the view.
		assertEquals(preview.findViewById(R.id.Show_images).getWidth(), CandyApplication.gal_photo_crops.getWidth());

		// The earlier activity has already started the editor, so each following check builds a
		// new preview of the same file.
		preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
		preview.findViewById(R.id.Share_linyerlayouts).performClick();
		assertEquals(ShareActivity.class.getName(), next(preview));

		preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
		preview.onBackPressed();
		// With entryScreen 0, back goes to the camera; with 1, Camera_starts goes to MainActivity;
		// with 2, deleting returns to the creation gallery.
		assertEquals(CameraActivity.class.getName(), next(preview));
		CandyApplication.entryScreen = 1;
		preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
		preview.findViewById(R.id.Camera_starts).performClick();
		assertEquals(MainActivity.class.getName(), next(preview));

		CandyApplication.entryScreen = 2;
		preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
		preview.findViewById(R.id.images_deletes).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// "No" only closes the confirm dialog and keeps the file. The next tap on delete opens a
		// new dialog, which the next lines then fetch again.
		confirm.findViewById(R.id.dilas_no).performClick();
		assertFalse(confirm.isShowing());
		assertTrue(photo.exists());
		preview.findViewById(R.id.images_deletes).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dilas_yes).performClick();
		assertFalse(photo.exists());
		assertEquals(CreationGalleryActivity.class.getName(), next(preview));
		assertTrue(preview.isFinishing());
	}
}
