package com.a.squre.star.myads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import sweet.selfie.camera.expert.selfiecity.camera.nineapps.R;

/**
 * The exit screen that the home screen's back opens when online: Yes closes the app, No (or back)
 * returns to the home screen.
 */
public class Fiveone extends Activity {

	/**
	 * One piece of RatePromptHelper.baseUrl.
	 */
	public static String keyPartFour = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fiveone_exit);

		findViewById(R.id.exit_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finishAffinity closes every activity in this task that shares this one's
				// affinity, not just this screen.
				finishAffinity();
			}
		});
		findViewById(R.id.exit_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goHome();
			}
		});
	}

	@Override
	public void onBackPressed() {
		goHome();
	}

	/** The home screen is the app's launcher activity. */
	private void goHome() {
		// Null when the package declares no launcher activity; then this screen only finishes.
		Intent home = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (home != null) {
			// CLEAR_TOP drops the screens above an existing home instance instead of stacking a
			// second one.
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(home);
		}
		finish();
	}
}
