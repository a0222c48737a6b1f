/*
 * Runs Fiveone under Robolectric on API 35 and clicks each exit button, checking which activity,
 * if any, each button starts and that the screen finishes.
 */
package com.a.squre.star.myads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sweet.selfie.camera.expert.selfiecity.camera.nineapps.R;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FiveoneTest {

	/** The exit screen's No returns home, Yes closes the app. */
	@Test
	public void noReturnsHomeAndYesLeaves() {
		Fiveone screen = Robolectric.buildActivity(Fiveone.class).setup().get();
		screen.findViewById(R.id.exit_no).performClick();
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertEquals("sweet.selfie.camera.expert.selfiecity.camera.nineapps.activity.MainActivity", home.getComponent().getClassName());
		assertTrue(screen.isFinishing());

		// A new instance, so the intent that No started above cannot show up in the Yes check.
		Fiveone again = Robolectric.buildActivity(Fiveone.class).setup().get();
		again.findViewById(R.id.exit_yes).performClick();
		assertTrue(again.isFinishing());
		// Null means the Yes button started no activity at all.
		assertEquals(null, shadowOf(again).getNextStartedActivity());
	}
}
