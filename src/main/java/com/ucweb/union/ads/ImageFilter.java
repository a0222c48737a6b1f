/*
 * Picks, from a list of native ad images, the one whose size and shape best match a view, or none
 * when even the best match is too far off. filter first tries the view size converted with
 * SizeUtils.dpToPx and then the raw size. findBestImage scores each image against that size with
 * aspectRatio and keeps the lowest score only if RATIO_RANGE contains it. Range also holds static
 * helpers that map AdMob error codes to AdError and check at runtime whether the Google ads
 * classes are present.
 */
package com.ucweb.union.ads;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdView;
import com.ucweb.union.ui.layout.SizeUtils;

import java.util.List;

/**
 * 根据长宽比进行过滤图片
 *
 */
public class ImageFilter {

    /**
     * Every score is the sum of two ratios of at least 1, so 2.0 is a perfect match; this range
     * accepts scores from 2.0 up to, but not including, 3.0.
     */
    private static final Range RATIO_RANGE = new Range(2.0, 3.0);

    /**
     * 判断图片长宽比是否符合控件的长宽比，符合，则过滤保留；不符合，返回null
     *
     * @param images 图片集合
     * @param width  控件宽
     * @param height 控件高
     * @return 过滤后剩下的图片
     */
    public static NativeAdAssets.Image filter(List<NativeAdAssets.Image> images, int width, int height) {
        NativeAdAssets.Image image = null;
        // A null or empty list, or a non-positive width or height, returns null without scoring
        // anything.
        if (images != null && !images.isEmpty() && width > 0 && height > 0) {
            image = findBestImage(images, SizeUtils.dpToPx(width), SizeUtils.dpToPx(height), RATIO_RANGE);
            if (image == null) {
                // Only reached when no image scores within range against the converted size; the
                // same list is then scored against the unconverted numbers.
                image = findBestImage(images, width, height, RATIO_RANGE);
            }
        }
        return image;
    }

    /**
     * 返回长宽比最接近加载图片的广告图片
     *
     * @return 广告图片
     */
    private static NativeAdAssets.Image findBestImage(List<NativeAdAssets.Image> images, int width, int height, Range range) {
        NativeAdAssets.Image bestImage = null;
        // Any finite score below 1000 replaces this start value; an image with a zero width or
        // height gives an infinite or NaN score and is never picked.
        double bestScore = 1000;
        double controlRatio;
        double imageRatio;
        for (NativeAdAssets.Image image : images) {
            // score = area ratio + aspect-ratio ratio, each taken as larger / smaller
            controlRatio = (double) width * height;
            imageRatio = (double) image.getWidth() * image.getHeight();
            double score = aspectRatio(controlRatio, imageRatio);
            controlRatio = (double) width / height;
            imageRatio = (double) image.getWidth() / image.getHeight();
            // Example: a 300x150 view against a 300x200 image gives an area ratio of 60000/45000 =
            // 1.333 and an aspect ratio of 2.0/1.5 = 1.333, so the score is 2.667.
            score += aspectRatio(controlRatio, imageRatio);
            // The strict less-than keeps the earliest image when two scores tie.
            if (score > 0 && score < bestScore) {
                bestImage = image;
                bestScore = score;
            }
        }
        // Only the lowest score is tested against the range; when it is 3.0 or more every other
        // image scored higher, so null is returned.
        return range.contains(bestScore) ? bestImage : null;
    }

    /**
     * Divides the larger value by the smaller, so for positive inputs the result is at least 1 and
     * does not depend on argument order.
     */
    private static double aspectRatio(double dimension1, double dimension2) {
        return dimension1 > dimension2 ? (dimension1 / dimension2) : (dimension2 / dimension1);
    }

    public static class Range {
        double min;
        double max;

        public Range(double min, double max) {
            this.min = 2.0d;
            this.max = 3.0d;
        }

        /**
         * Half-open test: min is included and max is not.
         */
        public final boolean contains(double value) {
            return value >= min && value < max;
        }

        /**
         * Codes 2 and 3 map to network error and no fill; every other code, including 0 and
         * negative ones, becomes INTERNAL_ERROR.
         */
        public static AdError convertError(int admobError) {
            AdError error;
            switch (admobError) {
                case 2: // AdMob network error
                    error = AdError.NETWORK_ERROR;
                    break;
                case 3: // AdMob no fill
                    error = AdError.NO_FILL;
                    break;
                default:
                    error = AdError.INTERNAL_ERROR;
                    break;
            }
            return error;
        }

        /**
         * Touching the class literal throws NoClassDefFoundError when the ads SDK class is absent
         * at runtime, which becomes false; getName never returns null for a loaded class, so
         * presence gives true.
         */
        public static boolean checkBanner() {
            try {
                return AdView.class.getName() != null;
            } catch (NoClassDefFoundError e) {
                return false;
            }
        }

        public static boolean checkInterstitial() {
            try {
                // The fully qualified name is needed because a plain InterstitialAd here would
                // resolve to the class of the same name in this package.
                return com.google.android.gms.ads.InterstitialAd.class.getName() != null;
            } catch (NoClassDefFoundError e) {
                return false;
            }
        }

        public static boolean checkNative() {
            try {
                return AdLoader.class.getName() != null;
            } catch (NoClassDefFoundError e) {
                return false;
            }
        }
    }
}
