package com.ixvimex.image.custom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import sweet.selfie.camera.expert.selfiecity.camera.nineapps.R;

public class ResultActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xyzabcc);
		FontUtils.setFont((ViewGroup) this.findViewById(R.id.layout_root));
		// The bitmap is read from the application object, so the application class must be CropApplication
		// and cropped should be set before this screen opens.
		Bitmap map = ((CropApplication)getApplication()).cropped;
		ImageView view = (ImageView) findViewById(R.id.Images_for_res_resultas);
		// A null bitmap leaves the view empty.
		view.setImageBitmap(map);
	}
}
