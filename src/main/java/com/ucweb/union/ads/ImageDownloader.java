/*
 * Downloads an ad image's bytes asynchronously and decodes them into a Bitmap. Each outcome ends
 * in deliver: an unusable url, a network failure, a non-success response or an undecodable body.
 * deliver posts to the delegate and wraps a non-null bitmap in a BitmapDrawable built from
 * AdSdkUtils.context's resources. That context must be set before a successful delivery;
 * UnionAdsSdk.start sets it.
 */
package com.ucweb.union.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ucweb.union.base.component.ThreadUtils;
import com.ucweb.union.base.io.BufferedSource;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.net.HttpCallback;
import com.ucweb.union.net.HttpClient;
import com.ucweb.union.net.HttpException;
import com.ucweb.union.net.HttpRequest;
import com.ucweb.union.net.HttpResponse;

/**
 * Fetches an ad image over the SDK's HTTP layer and decodes it; the delegate hears the result on
 * the main thread.
 */
public final class ImageDownloader {
    public interface Delegate {
        void onSuccess(Drawable drawable);

        void onFail();
    }

    private ImageDownloader() {
    }

    public static void downloadImage(NativeAdAssets.Image image, final Delegate delegate) {
        HttpRequest request = null;
        // A null image or an empty url never reaches the network; request stays null and the
        // delegate goes straight to onFail.
        if (image != null && !StringUtils.isEmpty(image.getUrl())) {
            try {
                // A url the builder rejects with IllegalArgumentException is swallowed, leaving
                // request null so the failure path below runs.
                request = HttpRequest.builder().url(image.getUrl()).build();
            } catch (IllegalArgumentException ignored) {
            }
        }
        if (request == null) {
            deliver(delegate, null);
            return;
        }
        // Each callback branch ends in exactly one deliver call, so the delegate hears once per
        // download.
        new HttpClient().newCall(request).enqueue(new HttpCallback() {
            @Override
            public void onFailure(HttpRequest request, HttpException error) {
                deliver(delegate, null);
            }

            @Override
            public void onResponse(HttpResponse response) {
                Bitmap bitmap = null;
                // A non-success status skips the body entirely and delivers a null bitmap, which
                // becomes onFail.
                if (response.isSuccessful()) {
                    BufferedSource source = response.body.source();
                    try {
                        // The whole body is read into memory; decodeByteArray returns null for
                        // bytes it cannot decode, and any exception while reading also leaves
                        // bitmap null, so both end as onFail.
                        byte[] bytes = source.readByteString().toByteArray();
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    } catch (Exception ignored) {
                    } finally {
                        // Closed in finally so the source is released whether reading succeeds or
                        // throws.
                        AdSdkUtils.closeQuietly(source);
                    }
                }
                deliver(delegate, bitmap);
            }
        });
    }

    private static void deliver(final Delegate delegate, final Bitmap bitmap) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (bitmap == null) {
                    delegate.onFail();
                } else {
                    delegate.onSuccess(new BitmapDrawable(AdSdkUtils.context.getResources(), bitmap));
                }
            }
        });
    }
}
