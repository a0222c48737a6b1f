package sweet.selfie.camera.expert.selfiecity.camera.nineapps.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.view.Surface;

/**
 * The device's cameras through android.hardware.Camera: how many, which way they face, opening
 * one, and the rotation its preview needs on the activity's display.
 */
public class CameraHelper {

	/**
	 * The activity is not kept; getCameraDisplayOrientation takes its own.
	 */
	public CameraHelper(final Activity activity) {
	}

	public int getNumberOfCameras() {
		return Camera.getNumberOfCameras();
	}

	public Camera openCamera(final int id) {
		// Throws a RuntimeException when the camera is in use or cannot be opened.
		return Camera.open(id);
	}

	public boolean hasFrontCamera() {
		return hasCamera(CameraInfo.CAMERA_FACING_FRONT);
	}

	public boolean hasBackCamera() {
		return hasCamera(CameraInfo.CAMERA_FACING_BACK);
	}

	private boolean hasCamera(final int facing) {
		CameraInfo2 info = new CameraInfo2();
		// With no cameras the loop is skipped, and the answer is false.
		for (int id = 0; id < getNumberOfCameras(); id++) {
			getCameraInfo(id, info);
			if (info.facing == facing) {
				return true;
			}
		}
		return false;
	}

	public void getCameraInfo(final int cameraId, final CameraInfo2 cameraInfo) {
		CameraInfo info = new CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		cameraInfo.facing = info.facing;
		cameraInfo.orientation = info.orientation;
	}

	/** Degrees to turn the preview: a front camera's image is mirrored, so its turn adds up. */
	public int getCameraDisplayOrientation(final Activity activity, final int cameraId) {
		int degrees = 0;
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		CameraInfo2 info = new CameraInfo2();
		getCameraInfo(cameraId, info);
		if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
			// A front camera at 270 on a display turned 90 gives (270 + 90) % 360 = 0.
			return (info.orientation + degrees) % 360;
		}
		// Adding 360 keeps the result non-negative. A back camera at 90 with the display turned
		// 180 gives (90 - 180 + 360) % 360 = 270.
		return (info.orientation - degrees + 360) % 360;
	}

	public static class CameraInfo2 {
		public int facing;
		public int orientation;
	}
}
