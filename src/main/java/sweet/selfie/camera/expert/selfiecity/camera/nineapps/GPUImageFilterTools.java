/*
 * Turns each effect type into a new gpuimage filter and keeps the type list and percentage
 * adjuster the editing screens use around it. createFilterForType switches on the type. Library
 * filters get fixed settings, while the I_ looks go through toneCurve, which turns flat x,y arrays
 * into points, or colorMatrix, which pads nine values into a 4x4 matrix. The lookup effect shares
 * one table bitmap that amatorkaLookup builds on first use and caches in a static field.
 * FilterAdjuster later maps a 0-100 value onto a filter made here.
 */
package sweet.selfie.camera.expert.selfiecity.camera.nineapps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDirectionalSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * The effects of the camera and editor screens: their types, the list the effect buttons index,
 * the gpuimage-library filter made for each type, and the adjuster of a filter's parameter.
 */
public class GPUImageFilterTools {

	public static String keyPartThree = "";

	/**
	 * Every constant has its own case in createFilterForType; a constant added without one reaches
	 * that method's default and throws.
	 */
	public enum FilterType {
		I_1977, I_AMARO, I_BRANNAN, I_EARLYBIRD, I_HEFE, I_HUDSON, I_INKWELL, I_LOMO, I_LORDKELVIN,
		I_NASHVILLE, I_RISE, I_SIERRA, I_SUTRO, I_TOASTER, I_VALENCIA, I_WALDEN, I_XPROII,
		CONTRAST, BRIGHTNESS, SEPIA, VIGNETTE, TONE_CURVE, LOOKUP_AMATORKA, SOBEL_EDGE_DETECTION,
		SHARPEN, GRAYSCALE, FILTER_GROUP, POSTERIZE, INVERT, HUE, MONOCHROME, EMBOSS,
		HIGHLIGHT_SHADOW
	}

	/**
	 * The effects in the order they are added. The screens' buttons read the types by position
	 * from the static filters list, which a new list starts afresh.
	 */
	public static class FilterList {
		/**
		 * Static, so every FilterList instance shares this one list. Duplicates are kept, so
		 * adding a type twice takes two positions.
		 */
		public static List<FilterType> filters = new ArrayList<FilterType>();

		public FilterList() {
			// The newest FilterList starts empty and wipes an older instance's entries with it:
			// building a second list after three adds drops the size from 3 to 0.
			filters.clear();
		}

		public void addFilter(final String name, final FilterType filter) {
			// The name is not kept; only the type is appended, so positions follow call order and
			// the third call lands at index 2.
			filters.add(filter);
		}
	}

	/**
	 * Null until the first LOOKUP_AMATORKA filter is made; from then on every lookup filter gets
	 * this same bitmap.
	 */
	private static Bitmap amatorkaLookup;

	/**
	 * The I_ looks have no filter of their own in the library: each is its plainest distinct look
	 * as a tone curve (control points of the composite, red, green and blue curves as x,y pairs)
	 * or a colour matrix (rows giving red, green and blue out of r, g, b).
	 */
	public static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
		// A null type throws NullPointerException at the switch. Each case builds a new filter
		// object, so adjusting one leaves filters from earlier calls unchanged.
		switch (type) {
		case I_1977:
			// The composite curve stays as the filter sets it. The red curve lifts black to 0.2
			// and .5 to .6, while green and blue pull white down to .95.
			return toneCurve(null, new float[] { 0, .2f, .5f, .6f, 1, 1 }, new float[] { 0, .05f, 1, .95f },
					new float[] { 0, .1f, 1, .95f });
		case I_AMARO:
			return toneCurve(new float[] { 0, .1f, .5f, .6f, 1, 1 }, null, null, new float[] { 0, .12f, 1, 1 });
		case I_BRANNAN:
			// Row sums show how white changes: red .75 + .35 + .05 = 1.15, green 1.0, blue .9, so
			// a white pixel gains red and loses blue.
			return colorMatrix(.75f, .35f, .05f, .15f, .8f, .05f, .1f, .25f, .55f);
		case I_EARLYBIRD:
			return toneCurve(null, new float[] { 0, .15f, .5f, .6f, 1, 1 }, new float[] { 0, .1f, 1, .9f },
					new float[] { 0, .05f, .5f, .38f, 1, .75f });
		case I_HEFE:
			return toneCurve(new float[] { 0, 0, .25f, .18f, .75f, .85f, 1, 1 }, new float[] { 0, .05f, 1, 1 },
					null, new float[] { 0, 0, 1, .85f });
		case I_HUDSON:
			return colorMatrix(.9f, 0, 0, 0, 1, 0, 0, .05f, 1.15f);
		case I_INKWELL:
			// All three rows carry the weights .3, .59, .11, so red, green and blue come out equal
			// and the image turns grey; the weights sum to 1, so white stays at 1.
			return colorMatrix(.3f, .59f, .11f, .3f, .59f, .11f, .3f, .59f, .11f);
		case I_LOMO:
			return toneCurve(new float[] { 0, 0, .25f, .15f, .75f, .88f, 1, 1 }, null,
					new float[] { 0, 0, .5f, .56f, 1, 1 }, null);
		case I_LORDKELVIN:
			return colorMatrix(1.2f, 0, 0, 0, 1, 0, 0, 0, .7f);
		case I_NASHVILLE:
			return toneCurve(null, new float[] { 0, .1f, 1, 1 }, new float[] { 0, 0, 1, .9f },
					new float[] { 0, .25f, 1, .85f });
		case I_RISE:
			return toneCurve(new float[] { 0, .08f, .5f, .62f, 1, 1 }, new float[] { 0, .06f, 1, 1 }, null, null);
		case I_SIERRA:
			return toneCurve(new float[] { 0, .15f, 1, .85f }, null, null, null);
		case I_SUTRO:
			return colorMatrix(.7f, .15f, .1f, .1f, .6f, .1f, .1f, .15f, .75f);
		case I_TOASTER:
			return toneCurve(null, new float[] { 0, .25f, .5f, .7f, 1, 1 }, new float[] { 0, 0, .5f, .45f, 1, .9f },
					new float[] { 0, 0, .5f, .35f, 1, .8f });
		case I_VALENCIA:
			return colorMatrix(1.05f, .1f, 0, .05f, .95f, .05f, 0, .1f, .8f);
		case I_WALDEN:
			return toneCurve(null, new float[] { 0, .1f, 1, 1 }, new float[] { 0, .1f, 1, 1 },
					new float[] { 0, 0, 1, .8f });
		case I_XPROII:
			return toneCurve(null, new float[] { 0, 0, .25f, .15f, .75f, .9f, 1, 1 },
					new float[] { 0, 0, .25f, .18f, .75f, .85f, 1, 1 }, new float[] { 0, .2f, 1, .8f });
		case CONTRAST:
			return new GPUImageContrastFilter(2.0f);
		case BRIGHTNESS:
			return new GPUImageBrightnessFilter(0.25f);
		case SEPIA:
			return new GPUImageSepiaFilter();
		case VIGNETTE:
			return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[] { 0.0f, 0.0f, 0.0f }, 0.3f, 0.75f);
		case TONE_CURVE:
			return toneCurve(new float[] { 0, 0, .25f, .2f, .75f, .8f, 1, 1 }, null, null, null);
		case LOOKUP_AMATORKA:
			GPUImageLookupFilter amatorka = new GPUImageLookupFilter();
			amatorka.setBitmap(amatorkaLookup());
			return amatorka;
		case SOBEL_EDGE_DETECTION:
			return new GPUImageSobelEdgeDetection();
		case SHARPEN:
			return new GPUImageSharpenFilter(2.0f);
		case GRAYSCALE:
			return new GPUImageGrayscaleFilter();
		case FILTER_GROUP:
			// The group runs its filters in list order, so these adds fix the order: contrast,
			// then the directional edge filter, then grayscale.
			List<GPUImageFilter> group = new LinkedList<GPUImageFilter>();
			group.add(new GPUImageContrastFilter());
			group.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
			group.add(new GPUImageGrayscaleFilter());
			return new GPUImageFilterGroup(group);
		case POSTERIZE:
			return new GPUImagePosterizeFilter();
		case INVERT:
			return new GPUImageColorInvertFilter();
		case HUE:
			return new GPUImageHueFilter(90.0f);
		case MONOCHROME:
			return new GPUImageMonochromeFilter(1.0f, new float[] { 0.6f, 0.45f, 0.3f, 1.0f });
		case EMBOSS:
			return new GPUImageEmbossFilter();
		case HIGHLIGHT_SHADOW:
			return new GPUImageHighlightShadowFilter(0.0f, 1.0f);
		default:
			throw new IllegalStateException("No filter of that type!");
		}
	}

	/**
	 * A null array leaves that curve as the new filter sets it, so only the given channels change;
	 * TONE_CURVE and I_SIERRA, for example, set only the composite.
	 */
	private static GPUImageToneCurveFilter toneCurve(float[] rgb, float[] red, float[] green, float[] blue) {
		GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
		if (rgb != null) {
			filter.setRgbCompositeControlPoints(points(rgb));
		}
		if (red != null) {
			filter.setRedControlPoints(points(red));
		}
		if (green != null) {
			filter.setGreenControlPoints(points(green));
		}
		if (blue != null) {
			filter.setBlueControlPoints(points(blue));
		}
		return filter;
	}

	private static PointF[] points(float[] xy) {
		// Integer division pairs values off, so an odd-length array loses its last value: five
		// floats give two points.
		PointF[] points = new PointF[xy.length / 2];
		for (int i = 0; i < points.length; i++) {
			points[i] = new PointF(xy[2 * i], xy[2 * i + 1]);
		}
		return points;
	}

	/** m holds three rows (red, green, blue out of r, g, b); alpha passes unchanged. */
	private static GPUImageColorMatrixFilter colorMatrix(float... m) {
		// m needs at least nine values. Fewer throws ArrayIndexOutOfBoundsException, and any
		// extras are ignored.
		return new GPUImageColorMatrixFilter(1.0f, new float[] {
				m[0], m[1], m[2], 0,
				m[3], m[4], m[5], 0,
				m[6], m[7], m[8], 0,
				0, 0, 0, 1 });
	}

	/**
	 * The 512x512 lookup table (8x8 tiles of 64x64: blue picks the tile, red the column, green
	 * the row) of a soft warm fade, made once.
	 */
	private static synchronized Bitmap amatorkaLookup() {
		// The method is synchronized and checks for null, so two threads asking at once still
		// build the table only once.
		if (amatorkaLookup == null) {
			// 512 * 512 = 262,144 pixels, exactly 64 * 64 * 64 entries: one for each step of red,
			// green and blue.
			int[] pixels = new int[512 * 512];
			for (int b = 0; b < 64; b++) {
				for (int g = 0; g < 64; g++) {
					for (int r = 0; r < 64; r++) {
						// Each channel maps 0..63 onto a narrowed byte range: red runs 15 to 255
						// (0.06 and 1.0 times 255, truncated), green 7 to 242 and blue 20 to 224,
						// so each value fits its byte before the shifts.
						int red = (int) (255 * (0.06f + 0.94f * r / 63f));
						int green = (int) (255 * (0.03f + 0.92f * g / 63f));
						int blue = (int) (255 * (0.08f + 0.8f * b / 63f));
						// Worked index: b = 9, g = 2, r = 3 sits in tile row 1, tile column 1,
						// giving (1 * 64 + 2) * 512 + 1 * 64 + 3 = 33,859.
						pixels[((b / 8) * 64 + g) * 512 + (b % 8) * 64 + r] =
								0xff000000 | (red << 16) | (green << 8) | blue;
					}
				}
			}
			amatorkaLookup = Bitmap.createBitmap(pixels, 512, 512, Bitmap.Config.ARGB_8888);
		}
		return amatorkaLookup;
	}

	/**
	 * Maps a percentage (0 to 100) onto the adjustable parameter of the filters the editor adjusts
	 * (Emboss, Highlight Shadow); others stay as they are.
	 */
	public static class FilterAdjuster {
		private final GPUImageFilter filter;

		public FilterAdjuster(final GPUImageFilter filter) {
			this.filter = filter;
		}

		public void adjust(final int percentage) {
			// Filters of other types pass through untouched. Highlight Shadow gets the same 0..1
			// value for both shadows and highlights. The percentage is not clamped, so 50 gives
			// emboss intensity 2.0 and 150 gives 6.0.
			if (filter instanceof GPUImageEmbossFilter) {
				((GPUImageEmbossFilter) filter).setIntensity(range(percentage, 0.0f, 4.0f));
			} else if (filter instanceof GPUImageHighlightShadowFilter) {
				((GPUImageHighlightShadowFilter) filter).setShadows(range(percentage, 0.0f, 1.0f));
				((GPUImageHighlightShadowFilter) filter).setHighlights(range(percentage, 0.0f, 1.0f));
			}
		}

		private static float range(final int percentage, final float start, final float end) {
			// Linear map: (end - start) * percentage / 100 + start. For example, 25 over 0..4
			// gives 4 * 25 / 100 = 1.0; the int times a float keeps the division fractional.
			return (end - start) * percentage / 100.0f + start;
		}
	}
}
