/*
 * Exercises CropImageView directly: a bitmap is set, a crop mode or custom ratio is chosen, and
 * assertSize compares getCroppedBitmap with the largest frame of that ratio centred in the image.
 * The drag test lays the view out at the image's own 400 x 200 size, which its frame coordinates
 * assume, then feeds DOWN, MOVE and UP events through onTouchEvent.
 */
package com.ixvimex.image.custom;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The crop frame: each mode's largest centred frame, and dragging it (moving, a corner). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CropImageViewTest {

	/**
	 * A field initializer, so JUnit's new test object per method also gives each test its own
	 * view.
	 */
	private final CropImageView view = new CropImageView(RuntimeEnvironment.getApplication(), null);

	@Test
	public void eachModeCropsTheLargestCentredFrame() {
		// 400 x 200, red left half, blue right half.
		Bitmap source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.BLUE);
		Paint red = new Paint();
		red.setColor(Color.RED);
		new Canvas(source).drawRect(0, 0, 200, 200, red);
		view.setImageBitmap(source);
		// With no mode chosen yet, the crop is the whole image.
		assertSize(400, 200);

		view.setCropMode(CropImageView.CropMode.RATIO_1_1);
		// 1:1 keeps the full height, 200, centred at x 100..299, so column 0 lies in the red half
		// (x < 200) and column 199 in the blue one.
		Bitmap cropped = assertSize(200, 200);
		assertEquals(Color.RED, cropped.getPixel(0, 100));
		assertEquals(Color.BLUE, cropped.getPixel(199, 100));

		view.setCropMode(CropImageView.CropMode.RATIO_3_4);
		assertSize(150, 200);
		view.setCropMode(CropImageView.CropMode.RATIO_4_3);
		// Width is height times the ratio, rounded: 200 * 4 / 3 = 266.7 gives 267, 200 * 9 / 16 =
		// 112.5 gives 113, 200 * 16 / 9 = 355.6 gives 356.
		assertSize(267, 200);
		view.setCropMode(CropImageView.CropMode.RATIO_9_16);
		assertSize(113, 200);
		view.setCropMode(CropImageView.CropMode.RATIO_16_9);
		assertSize(356, 200);
		view.setCustomRatio(7, 5);
		// setCustomRatio alone reshapes the frame: 200 * 7 / 5 = 280.
		assertSize(280, 200);
		view.setCropMode(CropImageView.CropMode.RATIO_FREE);
		assertSize(400, 200);
	}

	@Test
	public void dragMovesTheFrameInsideTheImageAndAFreeCornerResizesIt() {
		view.setImageBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
		view.layout(0, 0, 400, 200);
		view.setCropMode(CropImageView.CropMode.RATIO_1_1);
		// Frame x 100..300: dragged 150 right, it stops at the image's edge.
		drag(200, 100, 350, 100);
		// Clamped to x 200..400, the frame is moved, not shrunk, so it stays 200 wide.
		assertEquals(200, view.getCroppedBitmap().getWidth());
		// Free: each side follows the corner.
		view.setCropMode(CropImageView.CropMode.RATIO_FREE);
		// Free mode restarts from the whole image, so (400, 200) is its bottom-right corner;
		// dropped at (250, 120) with the top-left at (0, 0), the crop is 250 x 120.
		drag(400, 200, 250, 120);
		assertSize(250, 120);
	}

	private void drag(float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	private Bitmap assertSize(int w, int h) {
		Bitmap cropped = view.getCroppedBitmap();
		assertEquals(w + "x" + h, cropped.getWidth() + "x" + cropped.getHeight());
		return cropped;
	}
}
