package com.cyvanix.offcnapp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.cyvanix.offcnapp.R;
import com.gensee.room.RtSimpleImpl;

import java.util.Timer;
import java.util.TimerTask;

//直播
public class LiveSimpleActivity extends Activity implements View.OnClickListener {

	//互动信息对象, shared with FullDocAndVideoActivity
	public static RtSimpleImpl mRtSimpleImpl2;
	public static boolean isHandUp;
	/** The hand-up countdown in seconds, kept here while full screen is closed. */
	public static int time = 60;
	//最近一次的直播状态, 默认未开始
	private byte liveState = 0;
	private Timer mTimer;
	private HandReceiver mHandReceiver;

	/** Mirrors the hand that FullDocAndVideoActivity raises or lowers, and counts it down. */
	public class HandReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			isHandUp = intent.getBooleanExtra("hand_state", false);
			stopCount();
			if (isHandUp) {
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						if (time >= 0) {
							time--;
						} else {
							// Past 0 (the -1 that a reopened full screen reads as the end) the hand
							// goes down by itself.
							mRtSimpleImpl2.getRtSdk().roomHanddown(false, null);
							isHandUp = false;
							time = 60;
							cancel();
						}
					}
				}, 1000, 1000);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_live);
		findViewById(R.id.fl_full_screen).setOnClickListener(this);
		findViewById(R.id.tv_word).setOnClickListener(this);
		// The room reports through these callbacks; each is relayed to the screens as a broadcast.
		mRtSimpleImpl2 = new RtSimpleImpl() {
			@Override
			public void onLiveState(byte state) {
				liveState = state;
				Intent intent = new Intent("com.gensee.live.state");
				intent.putExtra("state_live", state);
				sendBroadcast(intent);
			}

			@Override
			public void onMicLevel(int level) {
				sendMic(true, level);
			}

			@Override
			public void onMicClosed() {
				sendMic(false, 0);
			}

			@Override
			public void onRoomLeave() {
				finish();
			}
		};
		mHandReceiver = new HandReceiver();
		registerReceiver(mHandReceiver, new IntentFilter("com.gensee.live.hand"));
	}

	private void sendMic(boolean open, int level) {
		Intent intent = new Intent("com.gensee.live.mic");
		intent.putExtra("mic_state", open);
		intent.putExtra("mic_level", level);
		sendBroadcast(intent);
	}

	private void stopCount() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		time = 60;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, FullDocAndVideoActivity.class);
		// "WordFragment" opens full screen on the document, any other name on the video.
		intent.putExtra("activity_name", v.getId() == R.id.tv_word ? "WordFragment" : getClass().getSimpleName());
		intent.putExtra("live_state", liveState);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		stopCount();
		unregisterReceiver(mHandReceiver);
		super.onDestroy();
	}
}
