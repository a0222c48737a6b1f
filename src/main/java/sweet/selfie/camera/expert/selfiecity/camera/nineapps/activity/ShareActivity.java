package sweet.selfie.camera.expert.selfiecity.camera.nineapps.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

import sweet.selfie.camera.expert.selfiecity.camera.nineapps.R;

/**
 * Shows the photo that the preview showed and shares it through the system chooser. Back returns
 * to the preview.
 */
public class ShareActivity extends Activity {

	private Bitmap photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_photo);

		// The same file the preview opened: the chosen creation, or the last saved photo.
		File file;
		if (CandyApplication.creationChosen) {
			file = CandyApplication.creationFile;
		} else {
			file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					CandyApplication.editor_photos + "/" + CandyApplication.photoFileName);
		}
		// A null creationFile or a missing file leaves photo null. The view then shows nothing,
		// and sharing shows the retry toast.
		if (file != null && file.exists()) {
			// decodeFile gives null for a file it cannot decode, and sharing treats that the same
			// way.
			photo = BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		((ImageView) findViewById(R.id.share_image)).setImageBitmap(photo);

		findViewById(R.id.share_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePhoto();
			}
		});
	}

	/** The photo goes through the media store, so the receiving app gets a content Uri. */
	private void sharePhoto() {
		// Each tap inserts another copy into the media store, titled with appName. A failed insert
		// gives null.
		String uri = photo == null ? null : MediaStore.Images.Media.insertImage(getContentResolver(), photo,
				CandyApplication.appName, null);
		if (uri == null) {
			Toast.makeText(this, "Please Try Again...", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/jpeg");
		send.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
		startActivity(Intent.createChooser(send, "Share image using"));
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onBackPressed() {
		Intent preview = new Intent(ShareActivity.this, PreviewActivity.class);
		// CLEAR_TOP removes the activities above an existing PreviewActivity, so back does not
		// stack a second preview.
		preview.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(preview);
		finish();
	}
}
