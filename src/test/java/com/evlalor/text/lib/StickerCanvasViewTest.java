/*
 * Drives StickerCanvasView with synthetic MotionEvents under Robolectric and checks each result by
 * rendering the whole view and reading single pixels. One image is added, dragged with one
 * pointer, then pinched and turned with two, and each step is checked against the box its geometry
 * predicts.
 */
package com.evlalor.text.lib;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The canvas's touch rules: one finger drags the touched image, two fingers scale and turn it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StickerCanvasViewTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void dragsScalesAndTurnsTheTouchedImage() {
		StickerCanvasView view = new StickerCanvasView(context, null);
		// Gives the view a 600 x 600 size. pixel() sizes its bitmap from getWidth and getHeight,
		// which would be 0 without this call.
		view.layout(0, 0, 600, 600);
		// 20 x 10 red: fitted into the StickerDefaults 250 box at (50, 50), upright: x 50..300, y 112..238.
		view.addImage(context, red(20, 10));
		assertEquals(1, StickerCanvasView.imageIDs.size());
		assertEquals(Color.RED, pixel(view, 60, 175));
		// (175, 100) lies above the image's top edge at y 112, so nothing is drawn there and the
		// pixel reads 0, fully transparent.
		assertEquals(0, pixel(view, 175, 100));

		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 175, 175, 0));
		// Dragging from (175, 175) to (275, 275) shifts the box by 100 on each axis, to x 150..400
		// and y 212..338.
		view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 275, 275, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 275, 275, 0));
		assertEquals(0, pixel(view, 60, 175));
		assertEquals(Color.RED, pixel(view, 160, 275));

		// Two fingers 100 apart across the centre (275, 275), then 200 apart on the vertical:
		// twice the size and a quarter turn, so 500 x 250 stands as 250 x 500.
		view.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, 225, 275, 0));
		// POINTER_DOWN with index 1 in the action's pointer-index bits marks the second pointer as
		// the new one.
		view.onTouchEvent(two(t, t + 40, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				225, 275, 325, 275));
		view.onTouchEvent(two(t, t + 50, MotionEvent.ACTION_MOVE, 275, 375, 275, 175));
		// Turned to 250 x 500 around (275, 275), the box spans x 150..400 and y 25..525, so y 50
		// is now inside it and x 50 is outside.
		assertEquals(Color.RED, pixel(view, 275, 50));
		assertEquals(Color.RED, pixel(view, 160, 275));
		assertEquals(0, pixel(view, 50, 275));
	}

	private BitmapDrawable red(int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	private static int pixel(StickerCanvasView view, int x, int y) {
		Bitmap out = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(out));
		return out.getPixel(x, y);
	}

	private static MotionEvent two(long down, long time, int action, float x0, float y0, float x1, float y1) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		float[][] xy = {{x0, y0}, {x1, y1}};
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[i][0];
			coords[i].y = xy[i][1];
		}
		// The arguments after the coordinates are meta state 0, button state 0, x and y precision
		// 1, device 0, edge flags 0, source 0 and flags 0.
		return MotionEvent.obtain(down, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
