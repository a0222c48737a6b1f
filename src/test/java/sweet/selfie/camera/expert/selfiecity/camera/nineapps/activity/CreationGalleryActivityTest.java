/*
 * Tests CreationGalleryActivity. With no photos it shows a message and hides the grid. Photos
 * saved while the screen is paused appear on resume, newest first, and a tap opens PreviewActivity
 * with that photo's path and records the choice in CandyApplication. A photos folder that cannot
 * be listed is treated as empty.
 */
package sweet.selfie.camera.expert.selfiecity.camera.nineapps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

import sweet.selfie.camera.expert.selfiecity.camera.nineapps.R;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CreationGalleryActivityTest {

	/** Saved photos newest first with their dates; a tap opens the preview; none shows the message. */
	@Test
	public void listsNewestFirstAndOpensPreview() throws Exception {
		ActivityController<CreationGalleryActivity> screen = Robolectric.buildActivity(CreationGalleryActivity.class).setup();
		CreationGalleryActivity gallery = screen.get();
		// No photos yet, so the message is shown and the grid hidden.
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.Textshow_extras).getVisibility());
		assertEquals(View.GONE, gallery.findViewById(R.id.Show_images_savesops).getVisibility());

		// Photos that appear while the screen is paused show in the grid on its resume.
		screen.pause();
		// The newer photo gets the larger time value, so it must sort first.
		File older = PreviewActivityTest.savePhoto("older.jpg", 1_000_000_000_000L);
		File newer = PreviewActivityTest.savePhoto("newer.jpg", 1_500_000_000_000L);
		CandyApplication.height = 900;
		screen.resume();
		GridView grid = gallery.findViewById(R.id.Show_images_savesops);
		assertEquals(View.GONE, gallery.findViewById(R.id.Textshow_extras).getVisibility());
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(2, grid.getAdapter().getCount());
		// Item 0 is the newer photo and item 1 the older one.
		assertEquals(newer.getAbsolutePath(), ((CreationPhoto) grid.getAdapter().getItem(0)).getPath());
		assertEquals(older.getAbsolutePath(), ((CreationPhoto) grid.getAdapter().getItem(1)).getPath());
		View row = grid.getAdapter().getView(0, null, grid);
		// Each grid row shows a non-empty date for its photo.
		assertTrue(((TextView) row.findViewById(R.id.text_dateformat)).getText().length() > 0);

		// Position 1 picks the older photo; the view passed is row 0, but the item comes from the
		// position.
		grid.performItemClick(row, 1, 1);
		Intent open = shadowOf(gallery).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(older.getAbsolutePath(), open.getStringExtra("imgPath"));
		assertTrue(CandyApplication.creationChosen);
		// The tap also records the chosen file in CandyApplication.
		assertEquals(older, CandyApplication.creationFile);
	}

	/** A photos folder that can't be listed (here a file holds its name) counts as no photos. */
	@Test
	public void unlistableFolderShowsTheMessage() throws Exception {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		// A plain file created under the folder's name leaves nothing to list.
		assertTrue(new File(pictures, CandyApplication.editor_photos).createNewFile());
		CreationGalleryActivity gallery = Robolectric.buildActivity(CreationGalleryActivity.class).setup().get();
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.Textshow_extras).getVisibility());
	}
}
