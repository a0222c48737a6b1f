package com.ucweb.union.ads;

import com.ucweb.union.base.bundle.AssetBundle;

/**
 * A loaded native ad's assets (title 100, description 101, call to action 102, rating 104, icon
 * 201, cover images 301, refresh interval 1001), as the native adapter put them.
 */
public final class NativeAdAssets {

    private final AssetBundle bundle;

    public NativeAdAssets(AssetBundle bundle) {
        this.bundle = bundle;
    }

    /** The asset under key, or null. */
    public <T> T get(int key) {
        // T is whatever the caller assigns to. A wrong type shows up as a ClassCastException where
        // the value is used.
        return bundle.get(key);
    }

    /** An ad image; width and height are 0 when the ad gave none. */
    public static final class Image {
        private final String url;
        private final int width;
        private final int height;

        /**
         * Width and height 0 mean the ad gave no size.
         */
        public Image(String url) {
            this(url, 0, 0);
        }

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
