/*
 * Tests PhotoEditorActivity. Before each test a 300 x 240 photo of four coloured quadrants is
 * placed in CandyApplication.gal_photo_crops and the editor is built on it. The helpers click,
 * item, ok and tap each let the main looper run for 20 ms, so views are laid out before results
 * are read. Previews are read from ImageView drawables, and applied edits from gal_photo_crops
 * after Done. The tests cover effects, saturation and tint, frames, stickers, rotation and flips,
 * cropping, styled text, and saving.
 */
package sweet.selfie.camera.expert.selfiecity.camera.nineapps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evlalor.text.lib.StickerCanvasView;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import sweet.selfie.camera.expert.selfiecity.camera.nineapps.R;

/** The editor's jobs, each on a 300 x 240 photo of four coloured quadrants. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PhotoEditorActivityTest {

	/**
	 * Quadrant colours: red top-left, green top-right, blue bottom-left and yellow bottom-right.
	 */
	private static final int TL = Color.RED, TR = Color.GREEN, BL = Color.BLUE, BR = Color.YELLOW;

	private PhotoEditorActivity editor;

	@Before
	public void openEditorWithPhoto() {
		Bitmap photo = Bitmap.createBitmap(300, 240, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		int[] colours = {TL, TR, BL, BR};
		for (int i = 0; i < 4; i++) {
			Paint paint = new Paint();
			paint.setColor(colours[i]);
			// i % 2 picks the column and i / 2 the row. For example, i = 3 fills (150, 120) to
			// (300, 240) in BR.
			canvas.drawRect(i % 2 * 150, i / 2 * 120, i % 2 * 150 + 150, i / 2 * 120 + 120, paint);
		}
		// The editor reads its photo from this static field when it is built.
		CandyApplication.gal_photo_crops = photo;
		editor = Robolectric.buildActivity(PhotoEditorActivity.class).setup().get();
		idle();
	}

	@Test
	public void effectRunsThroughTheRendererAndSaturationChangesThePreview() {
		click(R.id.Photo_effects);
		click(R.id.Effects_2);
		// The renderer stand-in hands back the photo it was given (no OpenGL here).
		assertTrue(shown(R.id.Photo_ediotrs).sameAs(CandyApplication.gal_photo_crops));

		click(R.id.Photo_Adjestments);
		SeekBar slider = editor.findViewById(R.id.Seekbars_lights);
		// At progress 0 of 512 the preview turns grey, so the red, green and blue channels of a
		// pixel are equal.
		assertEquals(512, slider.getMax());
		slider.setProgress(0);
		// setProgress does not call onStopTrackingTouch, so the listener is called directly to
		// apply the change.
		shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
		int grey = shown(R.id.Photo_Adjesments).getPixel(10, 10);
		assertEquals(Color.red(grey), Color.green(grey));
		assertEquals(Color.green(grey), Color.blue(grey));

		click(R.id.Text_randoms);
		// After Text_randoms, the same slider call leaves a colour filter on the preview.
		shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
		assertNotNull(((ImageView) editor.findViewById(R.id.Photo_Adjesments)).getColorFilter());
		// Left with back, the tint is gone when the adjustments open again.
		editor.onBackPressed();
		click(R.id.Photo_Adjestments);
		assertNull(((ImageView) editor.findViewById(R.id.Photo_Adjesments)).getColorFilter());

		// Fx 33's emboss is adjusted to full intensity before the renderer gets it.
		final GPUImageFilter[] applied = new GPUImageFilter[1];
		// The private gpui_images field is replaced by a GPUImage that records the filter it is
		// given and returns the bitmap unchanged.
		ReflectionHelpers.setField(editor, "gpui_images", new GPUImage(editor) {
			@Override
			public Bitmap getBitmapWithFilterAppliedthums(Bitmap bitmap, GPUImageFilter filter) {
				applied[0] = filter;
				return bitmap;
			}
		});
		// Back first closes the adjustments panel.
		editor.onBackPressed();
		click(R.id.Photo_effects);
		click(R.id.Effects_33);
		// 4.0 is the intensity FilterAdjuster gives Emboss at 100.
		assertEquals(4.0f, ((GPUImageEmbossFilter) applied[0]).getIntensity(), 0f);
	}

	@Test
	public void frameLiesOverThePhoto() {
		click(R.id.Photo_Frame);
		ViewGroup thumbnails = editor.findViewById(R.id.Lins_farmae);
		// One thumbnail for each entry in small_photo_frames.
		assertEquals(CandyApplication.small_photo_frames.length, thumbnails.getChildCount());
		thumbnails.getChildAt(0).findViewById(R.id.grid_items).performClick();
		idle();
		assertEquals(View.VISIBLE, editor.findViewById(R.id.Photo_frames).getVisibility());
		// The frame image is drawn at the photo's width of 300.
		assertEquals(300, shown(R.id.Photo_frames).getWidth());

		click(R.id.Done_Buttons);
		// Applied: the frame's border covers the photo's edge, its clear middle shows the photo.
		assertEquals(0xFFE53939, CandyApplication.gal_photo_crops.getPixel(3, 3));
		// (225, 180) is the middle of the yellow quadrant and stays yellow through the frame's
		// clear centre.
		assertEquals(BR, CandyApplication.gal_photo_crops.getPixel(225, 180));
	}

	@Test
	public void stickerIsAddedAndDoubleTapDeletesIt() {
		click(R.id.Photo_Stickers);
		click(R.id.Stikcer_animals);
		ViewGroup strip = editor.findViewById(R.id.Stikcer_lins);
		assertEquals(CandyApplication.str_str_animals.length, strip.getChildCount());
		strip.getChildAt(0).findViewById(R.id.grid_items).performClick();
		// StickerCanvasView.imageIDs holds one entry for each sticker on the canvas.
		assertEquals(1, StickerCanvasView.imageIDs.size());

		// StickerDefaults places it in the 250 box at (50, 50): its centre is (175, 175).
		View canvas = ((ViewGroup) editor.findViewById(R.id.Sticker_for_relatives)).getChildAt(0);
		// Two taps at 0 and 150 ms on the sticker's centre count as a double tap and bring up the
		// delete dialog.
		tap(canvas, 0);
		tap(canvas, 150);
		Dialog ask = ShadowDialog.getLatestDialog();
		// dilas_yes confirms the delete, which empties the list.
		ask.findViewById(R.id.dilas_yes).performClick();
		assertEquals(0, StickerCanvasView.imageIDs.size());

		strip.getChildAt(0).findViewById(R.id.grid_items).performClick();
		idle();
		click(R.id.Done_Buttons);
		// Applied, the sticker is part of the photo.
		assertEquals(0xFF6439E5, CandyApplication.gal_photo_crops.getPixel(175, 175));
	}

	@Test
	public void rotateAndFlipTurnThePreview() {
		click(R.id.Photo_oriantations);
		click(R.id.Photo_roataion_rights);
		Bitmap right = shown(R.id.Photo_ediotrs);
		// A quarter turn swaps 300x240 to 240x300.
		assertEquals("240x300", right.getWidth() + "x" + right.getHeight());
		// A quarter turn clockwise: the bottom-left corner comes to the top-left.
		assertEquals(BL, right.getPixel(5, 5));
		click(R.id.Photo_flip_horizontals);
		// After the right turn the top-right is TL, so flipping horizontally brings TL to the
		// top-left.
		assertEquals(TL, shown(R.id.Photo_ediotrs).getPixel(5, 5));

		click(R.id.Photo_roataion_lefts);
		click(R.id.Photo_roataion_lefts);
		Bitmap left = shown(R.id.Photo_ediotrs);
		// The two left turns keep the portrait 240x300 size.
		assertEquals("240x300", left.getWidth() + "x" + left.getHeight());
		assertEquals(TR, left.getPixel(5, 5));
		click(R.id.Photo_flip_verticals);
		assertEquals(TL, shown(R.id.Photo_ediotrs).getPixel(5, 5));

		// Applied, the turned photo keeps its portrait aspect, and a frame then takes its size.
		click(R.id.Done_Buttons);
		Bitmap applied = CandyApplication.gal_photo_crops;
		// The height stays within 1 of 300 * width / 240. For example, a width of 240 gives a
		// height of 300.
		assertEquals(300 * applied.getWidth() / 240, applied.getHeight(), 1);
		assertFrameFitsThePhoto();
	}

	/**
	 * Opens a frame on the applied photo and checks that the frame view's layout size equals the
	 * photo's size.
	 */
	private void assertFrameFitsThePhoto() {
		click(R.id.Photo_Frame);
		((ViewGroup) editor.findViewById(R.id.Lins_farmae)).getChildAt(0).findViewById(R.id.grid_items).performClick();
		ViewGroup.LayoutParams frame = editor.findViewById(R.id.Photo_frames).getLayoutParams();
		Bitmap photo = CandyApplication.gal_photo_crops;
		assertEquals(photo.getWidth() + "x" + photo.getHeight(), frame.width + "x" + frame.height);
	}

	@Test
	public void cropRatioSetsTheFrameAndApplyCrops() {
		click(R.id.Photo_crops);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.img_crop_image).getVisibility());
		click(R.id.Custome_1_1);
		click(R.id.Done_Buttons);
		Bitmap cropped = CandyApplication.gal_photo_crops;
		// A 1:1 crop of the 300x240 photo is 240x240.
		assertEquals("240x240", cropped.getWidth() + "x" + cropped.getHeight());
		assertEquals(TL, cropped.getPixel(5, 5));
		// TL near one corner and BR near the opposite one show that the crop spans both colour
		// halves.
		assertEquals(BR, cropped.getPixel(234, 234));
		// The photo container is resized to the cropped width.
		assertEquals(240, editor.findViewById(R.id.Mian_rela_photos).getLayoutParams().width);
		assertFrameFitsThePhoto();
	}

	@Test
	public void textWithStyleColourAndPickerIsSavedOntoTheCanvas() {
		// Saved with nothing typed, the prompt is not added.
		CandyApplication.photo_textsaves = "My Name";
		click(R.id.Photo_texts);
		ShadowDialog.getLatestDialog().findViewById(R.id.Change_Savebtns).performClick();
		assertEquals(0, StickerCanvasView.imageIDs.size());

		click(R.id.Photo_texts);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView preview = dialog.findViewById(R.id.TextArea_showtexts);
		((EditText) dialog.findViewById(R.id.Enter_texts_heres)).setText("Candy");
		// The preview follows the typed text.
		assertEquals("Candy", preview.getText().toString());

		Typeface before = preview.getTypeface();
		// Font item 1 gives the preview a different typeface.
		item(dialog, R.id.Text_lists, 1);
		assertNotSame(before, preview.getTypeface());
		item(dialog, R.id.Grid_views_shows, 2);
		// Swatch 2 sets the preview to the third entry of text_font_colorcodes.
		assertEquals(CandyApplication.text_font_colorcodes[2], preview.getCurrentTextColor());
		// The last swatch opens the picker, which starts at green.
		item(dialog, R.id.Grid_views_shows, 8);
		ok();
		assertEquals(Color.GREEN, preview.getCurrentTextColor());
		// Change_color_textareas opens a second picker, for the background; accepted untouched, it
		// gives yellow.
		dialog.findViewById(R.id.Change_color_textareas).performClick();
		ok();
		View background = dialog.findViewById(R.id.Text_dailog_mains);
		assertEquals(Color.YELLOW, ((ColorDrawable) background.getBackground()).getColor());
		// Shader item 0 puts a shader on the preview's paint.
		item(dialog, R.id.Shadergridviews, 0);
		assertNotNull(preview.getPaint().getShader());

		dialog.findViewById(R.id.Change_Savebtns).performClick();
		// Saving with text adds one entry to imageIDs.
		assertEquals(1, StickerCanvasView.imageIDs.size());
		assertEquals("Candy", CandyApplication.photo_textsaves);
	}

	@Test
	public void doneSavesJpegAndOpensPreview() throws Exception {
		click(R.id.Done_Buttons);
		// The saved file's path is the photos folder plus CandyApplication.photoFileName.
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				CandyApplication.editor_photos + "/" + CandyApplication.photoFileName);
		Intent next = null;
		// Polls up to 500 times at 20 ms, about 10 seconds, until an activity is started, idling
		// each round.
		for (int i = 0; i < 500 && next == null; i++) {
			Thread.sleep(20);
			idle();
			next = shadowOf(editor).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
		Bitmap jpeg = android.graphics.BitmapFactory.decodeFile(saved.getPath());
		// The saved JPEG has the photo's 300x240 size.
		assertEquals("300x240", jpeg.getWidth() + "x" + jpeg.getHeight());
		assertTrue(editor.isFinishing());
	}

	private void click(int id) {
		editor.findViewById(id).performClick();
		idle();
	}

	private Bitmap shown(int id) {
		return ((BitmapDrawable) ((ImageView) editor.findViewById(id)).getDrawable()).getBitmap();
	}

	private static void item(Dialog dialog, int id, int position) {
		((AdapterView<?>) dialog.findViewById(id)).performItemClick(null, position, position);
		idle();
	}

	/** Presses OK in the colour picker. */
	private static void ok() {
		idle();
		// The latest AlertDialog is the open colour picker.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void tap(View view, long at) {
		// Down and up 50 ms apart at (175, 175), the sticker's centre; the at value sets when each
		// tap happens.
		view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 175, 175, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 175, 175, 0));
	}

	/** Runs what is posted, and a frame, so the screen is laid out as a user would see it. */
	private static void idle() {
		// idleFor also moves the clock forward 20 ms, so work posted with a delay of up to 20 ms
		// runs too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}
}
