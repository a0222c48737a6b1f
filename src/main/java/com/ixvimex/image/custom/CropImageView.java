package com.ixvimex.image.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that shows a bitmap with a crop frame on it. The user drags the frame inside it to
 * move it and near a corner to resize it; a ratio mode keeps the frame's proportions.
 * getCroppedBitmap returns the source bitmap's pixels inside the frame.
 */
public class CropImageView extends ImageView {

	public enum CropMode {
		RATIO_FIT_IMAGE, RATIO_FREE, RATIO_1_1, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9, RATIO_CUSTOM
	}

	/**
	 * The smallest frame side in bitmap pixels, so a resize can't collapse the frame.
	 */
	private static final float MIN_FRAME = 16f;
	/**
	 * The corner grab distance in dp; it is turned into bitmap pixels on each touch.
	 */
	private static final float HANDLE_DP = 24f;

	private Bitmap source;
	private CropMode mode = CropMode.RATIO_FIT_IMAGE;
	/**
	 * setCustomRatio needs a positive w and h; a zero h makes ratio() infinite or NaN.
	 */
	private int customW = 1, customH = 1;
	/** The frame, in the source bitmap's pixels. */
	private final RectF frame = new RectF();

	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dimPaint = new Paint();

	// Touch: 0 none, 1 move, 2..5 the corner dragged (left-top, right-top, right-bottom, left-bottom).
	private int dragging;
	private float lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		framePaint.setColor(Color.WHITE);
		// Alpha 0x99 (153/255, about 60%) black dims the image outside the frame.
		dimPaint.setColor(0x99000000);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		source = bm;
		super.setImageBitmap(bm);
		// A new bitmap resets the frame to the mode's largest centred frame.
		resetFrame();
	}

	public void setCropMode(CropMode mode) {
		this.mode = mode;
		resetFrame();
	}

	/** Sets the frame's ratio to w:h (RATIO_CUSTOM). */
	public void setCustomRatio(int w, int h) {
		customW = w;
		customH = h;
		setCropMode(CropMode.RATIO_CUSTOM);
	}

	/** The source bitmap's pixels inside the frame, or null when there is no bitmap. */
	public Bitmap getCroppedBitmap() {
		if (source == null) {
			return null;
		}
		// Rounding can push the frame a pixel past the bitmap; the clamps keep x+width inside the
		// source and each side at least 1.
		int left = Math.max(0, Math.round(frame.left));
		int top = Math.max(0, Math.round(frame.top));
		int width = Math.max(1, Math.min(source.getWidth() - left, Math.round(frame.width())));
		int height = Math.max(1, Math.min(source.getHeight() - top, Math.round(frame.height())));
		return Bitmap.createBitmap(source, left, top, width, height);
	}

	/** The frame's ratio (width / height), or 0 when it is free. */
	private float ratio() {
		switch (mode) {
			case RATIO_FIT_IMAGE:
				return source == null ? 0 : (float) source.getWidth() / source.getHeight();
			case RATIO_1_1:
				return 1f;
			case RATIO_3_4:
				return 3f / 4f;
			case RATIO_4_3:
				return 4f / 3f;
			case RATIO_9_16:
				return 9f / 16f;
			case RATIO_16_9:
				return 16f / 9f;
			case RATIO_CUSTOM:
				return (float) customW / customH;
			default:
				return 0;
		}
	}

	/** The largest frame of the mode's ratio, centred on the image; free takes the whole image. */
	private void resetFrame() {
		if (source == null) {
			frame.setEmpty();
			invalidate();
			return;
		}
		float w = source.getWidth(), h = source.getHeight();
		float r = ratio();
		float fw = w, fh = h;
		if (r > 0) {
			// A 400x300 image at 1:1: 400/300 > 1, so the frame is 300x300 at (50, 0).
			if (w / h > r) {
				fw = h * r;
			} else {
				fh = w / r;
			}
		}
		frame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
		invalidate();
	}

	/** Bitmap to view coordinates, as the ImageView draws it. */
	private Matrix toView() {
		// Copied, so adding the padding leaves the ImageView's own matrix unchanged.
		Matrix m = new Matrix(getImageMatrix());
		m.postTranslate(getPaddingLeft(), getPaddingTop());
		return m;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (source == null || frame.isEmpty()) {
			return;
		}
		RectF image = new RectF(0, 0, source.getWidth(), source.getHeight());
		RectF shown = new RectF(frame);
		Matrix m = toView();
		m.mapRect(image);
		m.mapRect(shown);
		Path dim = new Path();
		// EVEN_ODD fills the image rect minus the frame, so only the outside is dimmed.
		dim.setFillType(Path.FillType.EVEN_ODD);
		dim.addRect(image, Path.Direction.CW);
		dim.addRect(shown, Path.Direction.CW);
		canvas.drawPath(dim, dimPaint);
		canvas.drawRect(shown, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (source == null) {
			return super.onTouchEvent(event);
		}
		Matrix inverse = new Matrix();
		// With a singular matrix (a zero scale, for example) touches can't be mapped back to the
		// bitmap.
		if (!toView().invert(inverse)) {
			return false;
		}
		float[] p = {event.getX(), event.getY()};
		inverse.mapPoints(p);
		// The handle's reach, in bitmap pixels.
		float handle = inverse.mapRadius(HANDLE_DP * getResources().getDisplayMetrics().density);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Corners are checked before the interior, so a grab near a corner resizes instead
				// of moving.
				dragging = corner(p[0], p[1], handle);
				if (dragging == 0 && frame.contains(p[0], p[1])) {
					dragging = 1;
				}
				lastX = p[0];
				lastY = p[1];
				// False on a miss lets the rest of the gesture go elsewhere.
				return dragging != 0;
			case MotionEvent.ACTION_MOVE:
				if (dragging == 1) {
					move(p[0] - lastX, p[1] - lastY);
				} else if (dragging > 1) {
					resize(dragging, p[0], p[1]);
				}
				lastX = p[0];
				lastY = p[1];
				invalidate();
				return dragging != 0;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = 0;
				return true;
			default:
				return dragging != 0;
		}
	}

	private int corner(float x, float y, float reach) {
		float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top}, {frame.right, frame.bottom},
				{frame.left, frame.bottom}};
		for (int i = 0; i < corners.length; i++) {
			// The corners are tested in order, so on a frame small enough for them to overlap the
			// left-top one wins.
			if (Math.abs(x - corners[i][0]) <= reach && Math.abs(y - corners[i][1]) <= reach) {
				return i + 2;
			}
		}
		return 0;
	}

	/** Moves the frame, kept inside the image. */
	private void move(float dx, float dy) {
		// The clamps keep the frame inside the image: dx stays between -left and width - right.
		dx = Math.max(-frame.left, Math.min(dx, source.getWidth() - frame.right));
		dy = Math.max(-frame.top, Math.min(dy, source.getHeight() - frame.bottom));
		frame.offset(dx, dy);
	}

	/** Drags one corner while the opposite one stays; a ratio mode keeps the proportions. */
	private void resize(int corner, float x, float y) {
		// Corner codes: 2 left-top, 3 right-top, 4 right-bottom, 5 left-bottom.
		boolean left = corner == 2 || corner == 5;
		boolean top = corner == 2 || corner == 3;
		float fixedX = left ? frame.right : frame.left;
		float fixedY = top ? frame.bottom : frame.top;
		// The room the image leaves on the dragged side.
		float roomW = left ? fixedX : source.getWidth() - fixedX;
		float roomH = top ? fixedY : source.getHeight() - fixedY;
		// Dragging past the fixed corner doesn't flip the frame; abs takes the distance, floored
		// at MIN_FRAME.
		float w = Math.max(MIN_FRAME, Math.min(Math.abs(x - fixedX), roomW));
		float h = Math.max(MIN_FRAME, Math.min(Math.abs(y - fixedY), roomH));
		float r = ratio();
		if (r > 0) {
			// The wider of the two wishes wins, then both shrink to fit the room.
			if (w / h > r) {
				h = w / r;
			} else {
				w = h * r;
			}
			// At 1:1 with room 200x100 and a wish of 150x80: h becomes 150, is capped to 100, and
			// w becomes 100.
			if (h > roomH) {
				h = roomH;
				w = h * r;
			}
			if (w > roomW) {
				w = roomW;
				h = w / r;
			}
		}
		// The frame is rebuilt from the fixed corner, so that corner never moves.
		frame.set(left ? fixedX - w : fixedX, top ? fixedY - h : fixedY, left ? fixedX : fixedX + w,
				top ? fixedY : fixedY + h);
	}
}
