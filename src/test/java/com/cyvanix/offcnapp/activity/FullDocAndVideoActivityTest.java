/*
 * Drives the full-screen screen through the launcher: each test builds LiveSimpleActivity, takes
 * its session, clicks a launcher control and builds FullDocAndVideoActivity from the intent that
 * click started. The tests then call the session's on... callbacks as the room would, and check
 * both the views and what the session's RtSdk recorded: handed views, hand state and room
 * membership. The hand-up statics in both activities outlive each test, so startApp resets them
 * first. Hand-up countdowns tick on Timer threads in real time, so waitFor sleeps and polls
 * instead of only advancing the looper.
 */
package com.cyvanix.offcnapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvanix.offcnapp.R;
import com.gensee.room.RtSimpleImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Full screen opened from the launcher; the tests play the room's server. */
@RunWith(RobolectricTestRunner.class)
public class FullDocAndVideoActivityTest {

	private LiveSimpleActivity live;
	/**
	 * The session's overridden callbacks send broadcasts, so calling them here reaches full screen
	 * as the room's events would.
	 */
	private RtSimpleImpl session;

	@Before
	public void startApp() {
		// These statics would otherwise carry a raised hand or a spent countdown from an earlier
		// test into the next.
		LiveSimpleActivity.isHandUp = false;
		LiveSimpleActivity.time = 60;
		FullDocAndVideoActivity.time = 60;
		// setup() runs onCreate, which replaces mRtSimpleImpl2 and registers the hand receiver, so
		// the session can only be read after it.
		live = Robolectric.buildActivity(LiveSimpleActivity.class).setup().get();
		session = LiveSimpleActivity.mRtSimpleImpl2;
	}

	/** Opens full screen with the intent that the launcher's control starts. */
	private ActivityController<FullDocAndVideoActivity> open(int control) {
		// The click only records the intent; getNextStartedActivity takes it off the queue, so
		// each open uses exactly one click's intent.
		live.findViewById(control).performClick();
		return Robolectric.buildActivity(FullDocAndVideoActivity.class, shadowOf(live).getNextStartedActivity()).setup();
	}

	private static void idle() {
		// Runs the main-looper tasks already due, such as delivered broadcasts, without moving the
		// clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idleFor(long millis) {
		// Advances the looper's clock, so delayed posts like the bar's hide run; Timer threads
		// don't follow it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The hand-up Timers tick in real time. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 50 polls of 100 ms, about 5 s, idling after each so posts from a Timer thread
		// reach the views.
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static void assertBarShown(FullDocAndVideoActivity full, boolean shown) {
		// Shown means ll_function VISIBLE with one child in fl_header2; hidden means INVISIBLE
		// with fl_header2 empty.
		assertEquals(shown ? View.VISIBLE : View.INVISIBLE, full.findViewById(R.id.ll_function).getVisibility());
		assertEquals(shown ? 1 : 0, ((ViewGroup) full.findViewById(R.id.fl_header2)).getChildCount());
	}

	private static void touch(View view, long at, int action) {
		// Down and event time come from the caller, so taps can be spaced on the looper's clock.
		view.dispatchTouchEvent(MotionEvent.obtain(at, at, action, 10, 10, 0));
	}

	private static String text(FullDocAndVideoActivity full, int id) {
		return ((TextView) full.findViewById(id)).getText().toString();
	}

	@Test
	public void opensOnWhatTheCallerNamedAndHandsTheViewsToTheSession() {
		// Set before opening: video 7 is active and the state is 1, live, which reaches full
		// screen through the live_state extra.
		session.onVideoActive(7);
		session.onLiveState((byte) 1);
		FullDocAndVideoActivity full = open(R.id.tv_word).get();
		View doc = full.findViewById(R.id.docView);
		View video = full.findViewById(R.id.surface_casting_cus);
		assertEquals(View.VISIBLE, doc.getVisibility());
		assertEquals(View.INVISIBLE, video.getVisibility());
		assertEquals("直播中", text(full, R.id.tv_state_live));
		// Full screen is expected to hand its document view to RtSdk and show the active video in
		// its video view.
		assertSame(doc, session.getRtSdk().getDocView());
		assertSame(video, session.getRtSdk().getDisplayedIn());
		assertEquals(7, session.getRtSdk().getDisplayedVideoId());
		assertBarShown(full, true);
		// The bar shown on opening hides 3 s later.
		idleFor(3000);
		assertBarShown(full, false);

		FullDocAndVideoActivity onVideo = open(R.id.fl_full_screen).get();
		assertEquals(View.INVISIBLE, onVideo.findViewById(R.id.docView).getVisibility());
		assertEquals(View.VISIBLE, onVideo.findViewById(R.id.surface_casting_cus).getVisibility());
	}

	@Test
	public void tapsShowTheBarUntil3sAfterTheLastTap() {
		FullDocAndVideoActivity full = open(R.id.tv_word).get();
		View doc = full.findViewById(R.id.docView);
		// The opening bar hides first, so the click below is what shows it again.
		idleFor(3000);
		full.findViewById(R.id.surface_casting_cus).performClick();
		assertBarShown(full, true);
		idleFor(2000);
		long now = SystemClock.uptimeMillis();
		touch(doc, now, MotionEvent.ACTION_DOWN);
		touch(doc, now + 50, MotionEvent.ACTION_UP);
		idleFor(300); // a single tap is confirmed once no second tap follows
		// The tap at T = click + 2000 is confirmed near T + 300 and restarts the 3 s delay: at T +
		// 2300 the bar still shows, though the click's own delay ended at T + 1000, and at T +
		// 3300 it is gone.
		idleFor(2000);
		assertBarShown(full, true);
		idleFor(1000);
		assertBarShown(full, false);

		now = SystemClock.uptimeMillis();
		touch(doc, now, MotionEvent.ACTION_DOWN);
		touch(doc, now + 50, MotionEvent.ACTION_UP);
		// A second down 100 ms after the first up is a double tap, which shows the bar at once,
		// with no confirm delay.
		touch(doc, now + 150, MotionEvent.ACTION_DOWN);
		assertBarShown(full, true);
	}

	@Test
	public void switchSwapsDocumentAndVideo() {
		FullDocAndVideoActivity full = open(R.id.fl_full_screen).get();
		View doc = full.findViewById(R.id.docView);
		View video = full.findViewById(R.id.surface_casting_cus);
		// Opened on video, the first switch shows the document and the second brings the video
		// back.
		full.findViewById(R.id.fl_switch_screen).performClick();
		assertEquals(View.VISIBLE, doc.getVisibility());
		assertEquals(View.INVISIBLE, video.getVisibility());
		full.findViewById(R.id.fl_switch_screen).performClick();
		assertEquals(View.INVISIBLE, doc.getVisibility());
		assertEquals(View.VISIBLE, video.getVisibility());
	}

	@Test
	public void raisedHandCountsDownAndGoesDownByItselfOrOnASecondTap() throws Exception {
		FullDocAndVideoActivity full = open(R.id.fl_full_screen).get();
		View hand = full.findViewById(R.id.fl_hand);
		hand.performClick();
		// Delivers the hand broadcast, so LiveSimpleActivity sets isHandUp and starts its own
		// count.
		idle();
		assertTrue(session.getRtSdk().isHandUp());
		assertTrue(LiveSimpleActivity.isHandUp);
		assertEquals(View.VISIBLE, full.findViewById(R.id.ll_handed).getVisibility());
		waitFor(() -> text(full, R.id.tv_time).equals("60"));
		waitFor(() -> text(full, R.id.tv_time).equals("59"));
		// Jumps the full-screen count to its end; at 0 the hand should go down in the room and the
		// raise button return.
		FullDocAndVideoActivity.time = 0;
		waitFor(() -> text(full, R.id.tv_time).equals("0"));
		waitFor(() -> full.findViewById(R.id.fl_handup).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, full.findViewById(R.id.ll_handed).getVisibility());
		assertFalse(session.getRtSdk().isHandUp());

		hand.performClick();
		idle();
		assertTrue(session.getRtSdk().isHandUp());
		// A second tap while the hand is up lowers it at once.
		hand.performClick();
		idle();
		assertFalse(session.getRtSdk().isHandUp());
		assertFalse(LiveSimpleActivity.isHandUp);
		// The lowering reached LiveSimpleActivity as a broadcast, and its stopCount put time back
		// to 60.
		assertEquals(60, LiveSimpleActivity.time);
		assertEquals(View.VISIBLE, full.findViewById(R.id.fl_handup).getVisibility());
	}

	@Test
	public void reopenedFullScreenShowsTheLaunchersCountdown() throws Exception {
		ActivityController<FullDocAndVideoActivity> first = open(R.id.fl_full_screen);
		first.get().findViewById(R.id.fl_hand).performClick();
		waitFor(() -> text(first.get(), R.id.tv_time).equals("60"));
		first.get().findViewById(R.id.fl_close_full_screen).performClick();
		// The hand is still up, so LiveSimpleActivity's Timer keeps counting after full screen is
		// gone.
		first.pause().stop().destroy();

		// The launcher's count ends while full screen is closed; the next hand starts from 60.
		LiveSimpleActivity.time = 0;
		// From 0 the next tick makes time -1 and the one after lowers the hand, clears isHandUp
		// and resets time to 60, about 2 s in all.
		waitFor(() -> !LiveSimpleActivity.isHandUp);
		ActivityController<FullDocAndVideoActivity> second = open(R.id.fl_full_screen);
		second.get().findViewById(R.id.fl_hand).performClick();
		waitFor(() -> !text(second.get(), R.id.tv_time).isEmpty());
		// The new raise starts from 60, not from a leftover count.
		assertEquals("60", text(second.get(), R.id.tv_time));
		second.pause().stop().destroy();

		// Full screen closes with the hand up; 20 stands for a count part way through, which the
		// reopened screen should show.
		LiveSimpleActivity.time = 20;
		ActivityController<FullDocAndVideoActivity> again = open(R.id.fl_full_screen);
		FullDocAndVideoActivity full = again.get();
		assertEquals(View.VISIBLE, full.findViewById(R.id.ll_handed).getVisibility());
		waitFor(() -> !text(full, R.id.tv_time).isEmpty());
		int shown = Integer.parseInt(text(full, R.id.tv_time));
		// Up to two ticks may pass before the text is read, hence 18 to 20.
		assertTrue("shown " + shown, shown <= 20 && shown >= 18);

		// Past 0 the launcher's count lowers the hand in the room.
		LiveSimpleActivity.time = 0;
		// Two ticks after 0 the launcher's Timer lowers the hand with full screen open.
		waitFor(() -> !LiveSimpleActivity.isHandUp);
		assertFalse(session.getRtSdk().isHandUp());
		assertEquals(60, LiveSimpleActivity.time);
		waitFor(() -> full.findViewById(R.id.fl_handup).getVisibility() == View.VISIBLE);
		again.pause().stop().destroy();
	}

	@Test
	public void labelFollowsTheRoomsLiveState() {
		FullDocAndVideoActivity full = open(R.id.fl_full_screen).get();
		TextView label = full.findViewById(R.id.tv_state_live);
		String[] texts = {"未开始", "直播中", "停止", "暂停中"};
		// Opening shows state 0, so going from 3 down makes every step change the label, including
		// the last one back to 0.
		for (byte state = 3; state >= 0; state--) {
			session.onLiveState(state);
			idle();
			assertEquals(texts[state], label.getText().toString());
			// Only live, 1, gets red text and the red background.
			assertEquals(Color.parseColor(state == 1 ? "#f34560" : "#ffffff"), label.getCurrentTextColor());
			assertEquals(state == 1 ? R.drawable.header_red_bg : R.drawable.header_white_bg,
					shadowOf(label.getBackground()).getCreatedFromResId());
		}
		// A state outside 0 to 3 should read as not started.
		session.onLiveState((byte) 4);
		idle();
		assertEquals("未开始", label.getText().toString());
	}

	@Test
	public void micIndicatorFollowsTheRoomAndItsCloseButtonClosesTheMic() {
		FullDocAndVideoActivity full = open(R.id.fl_full_screen).get();
		ViewGroup mic = full.findViewById(R.id.fl_mic);
		// Each pair is a level and the drawable expected for it, over the 0 to 100 range.
		int[][] levels = {{5, R.drawable.voice_zero}, {30, R.drawable.voice_four}, {100, R.drawable.voice_thirteen}};
		for (int[] level : levels) {
			session.onMicLevel(level[0]);
			idle();
			// Each level leaves a single indicator in fl_mic rather than adding another.
			assertEquals(1, mic.getChildCount());
			assertEquals(level[1], shadowOf(mic.findViewById(R.id.voice).getBackground()).getCreatedFromResId());
		}
		session.onMicClosed();
		idle();
		assertEquals(0, mic.getChildCount());

		session.onMicLevel(50);
		idle();
		// The close button asks RtSdk to close the mic; in the room that calls onMicClosed, which
		// LiveSimpleActivity relays as a mic broadcast with mic_state false.
		mic.findViewById(R.id.close_mic).performClick();
		idle();
		assertEquals(0, mic.getChildCount());
		assertEquals("语音已关闭", ShadowToast.getTextOfLatestToast());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent closed = sent.get(sent.size() - 1);
		assertEquals("com.gensee.live.mic", closed.getAction());
		assertFalse(closed.getBooleanExtra("mic_state", true));
		// A later level brings the indicator back.
		session.onMicLevel(50);
		idle();
		assertEquals(1, mic.getChildCount());

		// leave also finishes LiveSimpleActivity; out of the room audioCloseMic does nothing, and
		// no toast is expected.
		session.leave(false);
		ShadowToast.reset();
		mic.findViewById(R.id.close_mic).performClick();
		idle();
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void exitLeavesFullScreenForTheLiveScreen() {
		FullDocAndVideoActivity full = open(R.id.fl_full_screen).get();
		full.findViewById(R.id.fl_close_full_screen).performClick();
		assertTrue(full.isFinishing());
		// Exit finishes only full screen.
		assertFalse(live.isFinishing());
	}

	@Test
	public void closeAsksAndLeavesTheRoomOnlyOnOk() {
		FullDocAndVideoActivity full = open(R.id.fl_full_screen).get();
		full.findViewById(R.id.iv_close_live).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出直播？", shadowOf(dialog).getMessage().toString());
		// Cancel keeps the session in the room and both screens open.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(session.isInRoom());
		assertFalse(full.isFinishing());
		assertFalse(live.isFinishing());

		full.findViewById(R.id.iv_close_live).performClick();
		// On ok the session leaves; onRoomLeave finishes LiveSimpleActivity, and full screen
		// finishes as well.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(session.isInRoom());
		assertTrue(full.isFinishing());
		assertTrue(live.isFinishing());
	}
}
