package com.ixvimex.image.custom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import java.io.InputStream;

import sweet.selfie.camera.expert.selfiecity.camera.nineapps.R;
import sweet.selfie.camera.expert.selfiecity.camera.nineapps.activity.CandyApplication;
import sweet.selfie.camera.expert.selfiecity.camera.nineapps.activity.PhotoEditorActivity;

/**
 * The home Gallery tile's screen: asks the system for an image, shows it in a CropImageView and,
 * on confirm, hands the cropped bitmap to the editor.
 */
public class ImageCropActivity extends Activity {

	static final int PICK_IMAGE = 1;

	private CropImageView cropImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_crop);
		cropImageView = (CropImageView) findViewById(R.id.crop_image_view);
		findViewById(R.id.crop_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap cropped = cropImageView.getCroppedBitmap();
				if (cropped == null) {
					return;
				}
				((CropApplication) getApplication()).cropped = cropped;
				// Both holders are set before the editor starts.
				CandyApplication.gal_photo_crops = cropped;
				startActivity(new Intent(ImageCropActivity.this, PhotoEditorActivity.class));
				finish();
			}
		});
		// Only on a fresh start, so recreating the activity doesn't open a second picker.
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_IMAGE) {
			return;
		}
		// A cancelled pick or an empty result goes back home instead of leaving an empty crop
		// screen.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			backHome("No image selected");
			return;
		}
		Bitmap picked = decode(data.getData());
		if (picked == null) {
			backHome("Can't open this image");
			return;
		}
		cropImageView.setImageBitmap(picked);
	}

	/**
	 * Decodes the image, sampled down by powers of two until it fits the screen, since the editor
	 * lays the photo out at its pixel size. Null when it can't be read.
	 */
	private Bitmap decode(Uri uri) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			// The first pass reads only the image size and decodes no pixels.
			bounds.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			try {
				BitmapFactory.decodeStream(in, null, bounds);
			} finally {
				in.close();
			}
			if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
				return null;
			}
			DisplayMetrics screen = getResources().getDisplayMetrics();
			int sample = 1;
			// A 4000x3000 photo on a 1080x1920 screen: 2000 is still over 1080, 1000 fits, so the
			// sample is 4.
			while (bounds.outWidth / sample > screen.widthPixels || bounds.outHeight / sample > screen.heightPixels) {
				sample *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	private void backHome(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		// Home is the app's launcher screen, which finished when it opened this one.
		Intent home = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (home != null) {
			startActivity(home);
		}
		finish();
	}
}
