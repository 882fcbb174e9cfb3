/*
 * Checks that the package's launch intent points at LiveSimpleActivity and that its two controls
 * start FullDocAndVideoActivity with the extras that pick the view and carry the live state.
 */
package com.cyvanix.offcnapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyvanix.offcnapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the README's start command runs this test. */
@RunWith(RobolectricTestRunner.class)
public class LiveSimpleActivityTest {

	@Test
	public void startsFromLauncherAndOpensFullScreen() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.cyvanix.offcnapp");
		assertEquals(LiveSimpleActivity.class.getName(), launch.getComponent().getClassName());
		LiveSimpleActivity live = Robolectric.buildActivity(LiveSimpleActivity.class, launch).setup().get();
		// onCreate must create the session before anything can reach the room callbacks.
		assertNotNull(LiveSimpleActivity.mRtSimpleImpl2);

		live.findViewById(R.id.fl_full_screen).performClick();
		Intent video = shadowOf(live).getNextStartedActivity();
		assertEquals(FullDocAndVideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("LiveSimpleActivity", video.getStringExtra("activity_name"));
		// live_state carries the last state the session reported, 0 before any report.
		assertEquals(0, video.getByteExtra("live_state", (byte) -1));

		// The next open carries this state, 1.
		LiveSimpleActivity.mRtSimpleImpl2.onLiveState((byte) 1);
		live.findViewById(R.id.tv_word).performClick();
		Intent doc = shadowOf(live).getNextStartedActivity();
		assertEquals("WordFragment", doc.getStringExtra("activity_name"));
		assertEquals(1, doc.getByteExtra("live_state", (byte) -1));
	}
}
