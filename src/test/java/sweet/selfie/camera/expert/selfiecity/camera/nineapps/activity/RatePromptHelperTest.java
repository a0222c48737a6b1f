/*
 * Robolectric test of RatePromptHelper.appLaunched on a plain Activity. It reads and backdates the
 * helper's "apprater" preferences directly to reach the launch-count and elapsed-days thresholds.
 * It then checks the shown prompt, the store intent sent by its rate button, and that nothing is
 * shown again once the user has rated.
 */
package sweet.selfie.camera.expert.selfiecity.camera.nineapps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import sweet.selfie.camera.expert.selfiecity.camera.nineapps.R;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RatePromptHelperTest {

	/** The rate prompt: not before 3 launches and 3 days; then shown, and "Rate it" opens the store. */
	@Test
	public void promptAfterThreeLaunchesAndThreeDays() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Mode 0 is MODE_PRIVATE; the test shares this preference file with the helper, which
		// keeps launch_count and date_firstlaunch in it.
		SharedPreferences prefs = activity.getSharedPreferences("apprater", 0);

		RatePromptHelper.appLaunched(activity);
		RatePromptHelper.appLaunched(activity);
		RatePromptHelper.appLaunched(activity);
		assertEquals(3, prefs.getLong("launch_count", 0));
		// Three launches reach the count, but fewer than three days have passed, so no dialog
		// exists yet.
		assertNull("three launches on the first day", ShadowDialog.getLatestDialog());

		long threeDays = 3L * 24 * 60 * 60 * 1000;
		// Moving the first launch back three days plus one second puts the elapsed time just past
		// the three-day limit, so the fourth launch shows the prompt.
		prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - threeDays - 1000).commit();
		RatePromptHelper.appLaunched(activity);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("Rate " + CandyApplication.appName,
				((TextView) prompt.findViewById(R.id.txt_title)).getText().toString());

		prompt.findViewById(R.id.btn_rate).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + CandyApplication.appPackageName, store.getDataString());
		assertFalse(prompt.isShowing());

		// once rated, later launches show no prompt
		RatePromptHelper.appLaunched(activity);
		// assertSame passes only if no newer dialog was created, so the latest dialog is still the
		// first prompt.
		assertSame(prompt, ShadowDialog.getLatestDialog());
	}
}
