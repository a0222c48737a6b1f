package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for gpuimage-library 1.4.0's GPU renderer (jp.co.cyberagent.android.gpuimage.GPUImage
 * with OnPictureSavedListener): OpenGL can't run on this host, and the app calls a member the
 * library lacks (getBitmapWithFilterAppliedthums). The library's filter classes are used as they
 * are; this renderer draws nothing. It gives the surface view a renderer that does nothing, keeps
 * the filter it is given, starts the camera's preview, returns bitmaps as they are given, and
 * really saves a bitmap as JPEG to Pictures/folder/fileName.
 */
public class GPUImage {

    private GLSurfaceView mGlSurfaceView;
    private GPUImageFilter mFilter;

    public GPUImage(final Context context) {
        mFilter = new GPUImageFilter();
    }

    /** Like the library, takes the view over with its (here empty) renderer, drawing on demand. */
    public void setGLSurfaceView(final GLSurfaceView view) {
        mGlSurfaceView = view;
        mGlSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            public void onDrawFrame(GL10 gl) {
            }
        });
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /** Starts the camera's preview; orientation and flips would only matter to the drawing. */
    public void setUpCamera(final Camera camera, final int degrees, final boolean flipHorizontal,
            final boolean flipVertical) {
        if (mGlSurfaceView != null) {
            mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }
        camera.startPreview();
    }

    public void setFilter(final GPUImageFilter filter) {
        // Only kept; the library passes it to the renderer.
        mFilter = filter;
        if (mGlSurfaceView != null) {
            mGlSurfaceView.requestRender();
        }
    }

    /** Nothing is drawn here: the bitmap comes back as it is given. */
    public Bitmap getBitmapWithFilterAppliedthums(final Bitmap bitmap, final GPUImageFilter filter) {
        return bitmap;
    }

    /**
     * Writes the bitmap as JPEG to Pictures/folderName/fileName off the main thread, then calls
     * the listener with the file's Uri on the main thread (not at all when writing fails).
     */
    public void saveToPictures(final Bitmap bitmap, final String folderName, final String fileName,
            final OnPictureSavedListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                final File file = new File(path, folderName + "/" + fileName);
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // Unlike the library, the filter is not applied before saving.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                } catch (IOException e) {
                    Log.e("GPUImage", "could not save " + file, e);
                    return;
                }
                if (listener != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            // A file Uri, posted at once. The library instead waits for the media
                            // scanner and hands over the scanner's Uri.
                            listener.onPictureSaved(Uri.fromFile(file));
                        }
                    });
                }
            }
        }).start();
    }

    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }
}
