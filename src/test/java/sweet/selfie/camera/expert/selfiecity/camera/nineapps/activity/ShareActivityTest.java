/*
 * Robolectric test of ShareActivity. It reuses PreviewActivityTest.savePhoto to make a photo and
 * point the app's statics at it. It then checks that the image is shown, that send starts a
 * chooser wrapping an ACTION_SEND of image/jpeg with a content Uri, and that back starts
 * PreviewActivity.
 */
package sweet.selfie.camera.expert.selfiecity.camera.nineapps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sweet.selfie.camera.expert.selfiecity.camera.nineapps.R;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShareActivityTest {

	/** The share screen shows the previewed photo, sends it as image/jpeg and goes back to the preview. */
	@Test
	public void sharesThePhoto() throws Exception {
		// Only the file and the statics set by savePhoto matter here; the modified time is not
		// checked.
		PreviewActivityTest.savePhoto("shared.jpg", 1000L);
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		assertNotNull(((ImageView) share.findViewById(R.id.share_image)).getDrawable());

		share.findViewById(R.id.share_send).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real send intent in EXTRA_INTENT, so the type and stream are
		// read from there.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

		share.onBackPressed();
		assertEquals(PreviewActivity.class.getName(),
				shadowOf(share).getNextStartedActivity().getComponent().getClassName());
	}
}
