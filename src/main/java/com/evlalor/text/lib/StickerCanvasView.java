package com.evlalor.text.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A canvas of images (stickers, rendered text) that the user moves with one finger and scales and
 * turns with two. It draws the images itself, so drawing its parent into a bitmap bakes them in.
 */
public class StickerCanvasView extends View {

	/** What the canvas holds, in drawing order (the last one is on top). */
	public static final List<Drawable> imageIDs = new ArrayList<Drawable>();

	/**
	 * Mirrors imageIDs item for item; every add, remove and reorder must update both lists.
	 */
	private final List<Item> items = new ArrayList<Item>();
	private Item selected;

	// Touch state: the last single-finger point, or the last two-finger span and angle.
	private float lastX, lastY, lastSpan, lastAngle;
	private boolean twoFingers;

	/**
	 * imageIDs is static, so creating a second canvas also empties the list the first one uses.
	 */
	public StickerCanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A new canvas holds nothing yet.
		imageIDs.clear();
	}

	/**
	 * Adds an image on top of the others, placed as StickerDefaults says: fitted into the
	 * width1 x height1 box at (x1, y1), turned to angle. It becomes the selected one.
	 */
	public void addImage(Context context, Drawable drawable) {
		Item item = new Item(drawable);
		items.add(item);
		imageIDs.add(drawable);
		selected = item;
		invalidate();
	}

	/** Removes the selected image (the one last touched or added). */
	public void removeImage() {
		if (selected != null) {
			items.remove(selected);
			imageIDs.remove(selected.drawable);
			// The selection falls to the new top image, or to null when none are left.
			selected = items.isEmpty() ? null : items.get(items.size() - 1);
			invalidate();
		}
	}

	public void removeAllImages() {
		items.clear();
		imageIDs.clear();
		selected = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Item item : items) {
			canvas.save();
			canvas.concat(item.matrix());
			item.drawable.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A miss clears the selection, so a later move drags nothing.
				selected = itemAt(event.getX(), event.getY());
				if (selected != null) {
					// The touched image comes to the top.
					items.remove(selected);
					items.add(selected);
					imageIDs.remove(selected.drawable);
					imageIDs.add(selected.drawable);
				}
				twoFingers = false;
				lastX = event.getX();
				lastY = event.getY();
				invalidate();
				// Returning false on a miss hands the gesture on, and this view gets none of its
				// later events.
				return selected != null;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Only the second finger starts a pinch; a third finger starts nothing new.
				if (event.getPointerCount() == 2) {
					twoFingers = true;
					lastSpan = span(event);
					lastAngle = angle(event);
				}
				return true;
			case MotionEvent.ACTION_POINTER_UP:
				// Back to one finger: drag on from the finger that stays.
				twoFingers = false;
				// The finger that stays is index 1 when index 0 lifts, and index 0 otherwise.
				int stays = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(stays);
				lastY = event.getY(stays);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (selected == null) {
					return false;
				}
				if (twoFingers && event.getPointerCount() >= 2) {
					float span = span(event);
					float angle = angle(event);
					// Skips a zero span (fingers together), so the scale never becomes zero or
					// infinite.
					if (lastSpan > 0 && span > 0) {
						selected.scale *= span / lastSpan;
					}
					// There is no wrap at ±180: going from 179 to -179 adds -358, which looks the
					// same as +2.
					selected.angle += angle - lastAngle;
					lastSpan = span;
					lastAngle = angle;
				} else {
					selected.centerX += event.getX() - lastX;
					selected.centerY += event.getY() - lastY;
					lastX = event.getX();
					lastY = event.getY();
				}
				invalidate();
				return true;
			default:
				return selected != null;
		}
	}

	/** The topmost image under the point, or null. */
	private Item itemAt(float x, float y) {
		float[] point = new float[2];
		for (int i = items.size() - 1; i >= 0; i--) {
			Item item = items.get(i);
			Matrix inverse = new Matrix();
			// A zero scale makes the matrix singular; such an item can't be hit and is skipped.
			if (item.matrix().invert(inverse)) {
				point[0] = x;
				point[1] = y;
				inverse.mapPoints(point);
				// The bounds are the drawable's own pixels, set to 0,0,w,h in Item's constructor.
				if (item.drawable.getBounds().contains((int) point[0], (int) point[1])) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Uses pointers 0 and 1 only; any further fingers are ignored.
	 */
	private static float span(MotionEvent event) {
		float dx = event.getX(1) - event.getX(0);
		float dy = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/** The angle of the line between the two fingers, counter-clockwise in degrees. */
	private static float angle(MotionEvent event) {
		// Y is taken as y0 - y1 because screen y grows downward.
		return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(1) - event.getX(0)));
	}

	private static final class Item {
		final Drawable drawable;
		float centerX, centerY, scale;
		/** The direction of the image's up axis, counter-clockwise in degrees; 90 is upright. */
		float angle;

		Item(Drawable drawable) {
			this.drawable = drawable;
			// A drawable with no intrinsic size reports -1; the floor of 1 keeps the bounds and
			// the divisor positive.
			int w = Math.max(1, drawable.getIntrinsicWidth());
			int h = Math.max(1, drawable.getIntrinsicHeight());
			drawable.setBounds(0, 0, w, h);
			// Fits the whole image into the default box: a 500x250 image in 250x250 gets scale
			// min(0.5, 1) = 0.5.
			scale = Math.min((float) StickerDefaults.width1 / w, (float) StickerDefaults.height1 / h);
			centerX = StickerDefaults.x1 + StickerDefaults.width1 / 2f;
			centerY = StickerDefaults.y1 + StickerDefaults.height1 / 2f;
			angle = StickerDefaults.angle;
		}

		/** Maps the drawable's own bounds to the canvas. */
		Matrix matrix() {
			Rect bounds = drawable.getBounds();
			Matrix m = new Matrix();
			// Order matters: centring on the origin first makes the scale and rotation turn about
			// the image's centre.
			m.setTranslate(-bounds.width() / 2f, -bounds.height() / 2f);
			m.postScale(scale, scale);
			// Canvas rotation is clockwise, so an angle of 90 (upright) means no rotation and 100
			// turns 10 degrees clockwise.
			m.postRotate(90 - angle);
			m.postTranslate(centerX, centerY);
			return m;
		}
	}
}
