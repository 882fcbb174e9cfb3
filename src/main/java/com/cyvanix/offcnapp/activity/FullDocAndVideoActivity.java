/*
 * Shows a live class's document or video full screen, using the room object shared through
 * LiveSimpleActivity's static field. Broadcasts update the microphone level indicator and the
 * live-state badge, and tapping the content shows the header and control bar, which a Handler
 * message with code 0 hides 3 seconds later. Raising a hand calls the SDK and starts a one-second
 * Timer whose ticks go to the same Handler, which counts down and lowers the hand when the count
 * runs out. Receivers are built in onCreate, registered in onResume and unregistered in onDestroy.
 */
package com.cyvanix.offcnapp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvanix.offcnapp.R;
import com.cyvanix.offcnapp.uitl.AlertUtil;
import com.gensee.pdu.GSDocView;
import com.gensee.room.RtSimpleImpl;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

import java.util.Timer;
import java.util.TimerTask;

//全屏
public class FullDocAndVideoActivity extends Activity implements View.OnClickListener {
	
	private GSDocViewGx docView;
	private GSVideoView videoView;
	private LinearLayout ll_function;
	private FrameLayout fl_switch_screen;//切换文档和视频
	private FrameLayout fl_close_full_screen;
	
	private View header;
	private ImageView ivCloseLive;
	private TextView tvState;
	private String className;
	//默认未开始
	private byte state = 0;
	private FrameLayout fl_header;
	
	private View micView;
	private FrameLayout fl_mic;
	private ImageView voice;
	private ImageView close;
	//举手布局
	private FrameLayout fl_hand;
	private LinearLayout ll_handed;
	private FrameLayout fl_handup;
	private TextView tv_time;
	/**
	 * Seconds left on the raised-hand countdown; static, and copied from LiveSimpleActivity in
	 * initData so both screens start from the same count.
	 */
	public static int time = 60;
	private static boolean isHandUp = false;
	private TimerTask timerTask;
	private Timer mTimer;
	//麦克风广播
	public LiveMicReceiver mLiveMicReceiver;
	//直播状态广播
	public LiveStateReceiver mLiveStateReceiver;
	public IntentFilter intentFilter;
	public IntentFilter intentFilterMic;
	//互动信息对象
	private RtSimpleImpl mRtSimpleImpl2;
	
	/**
	 * Handles "com.gensee.live.mic" broadcasts: true attaches micView and updates its level image,
	 * false detaches it. The isAdd guard keeps micView from being added twice, since Android
	 * throws when a view that already has a parent is added again.
	 */
	public class LiveMicReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean state = intent.getBooleanExtra("mic_state", false);
			int level = intent.getIntExtra("mic_level", 0);
			if(state){
				if(!isAdd){
					fl_mic.addView(micView);
					isAdd = true;
				}
				setVoiceBg(level);
				
			}else if(!state){
				fl_mic.removeAllViews();
				isAdd = false;
			}
		}
		
	}
	
	public class LiveStateReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra is read as 0, which shows "not started".
			byte value = intent.getByteExtra("state_live", (byte)0);
			setLiveState(value);
		}	
	}
	
	/**
	 * Maps a 0..100 microphone level onto 13 images in steps of about 7 or 8; for example, level
	 * 30 falls in the range above 28 and up to 36 and gets voice_four. A level below 0 or above
	 * 100 leaves the current image unchanged.
	 */
	public void setVoiceBg(int level){
		if(level >= 0 && level <= 7){
			voice.setBackgroundResource(R.drawable.voice_zero);
		}else if(level > 7 && level <= 14){
			voice.setBackgroundResource(R.drawable.voice_one);
		}else if(level > 14 && level <= 21){
			voice.setBackgroundResource(R.drawable.voice_two);
		}else if(level > 21 && level <= 28){
			voice.setBackgroundResource(R.drawable.voice_three);
		}else if(level > 28 && level <= 36){
			voice.setBackgroundResource(R.drawable.voice_four);
		}else if(level > 36 && level <= 44){
			voice.setBackgroundResource(R.drawable.voice_five);
		}else if(level > 44 && level <= 52){
			voice.setBackgroundResource(R.drawable.voice_six);
		}else if(level > 52 && level <= 60){
			voice.setBackgroundResource(R.drawable.voice_seven);
		}else if(level > 60 && level <= 68){
			voice.setBackgroundResource(R.drawable.voice_eight);
		}else if(level > 68 && level <= 76){
			voice.setBackgroundResource(R.drawable.voice_nine);
		}else if(level > 76 && level <= 84){
			voice.setBackgroundResource(R.drawable.voice_ten);
		}else if(level > 84 && level <= 92){
			voice.setBackgroundResource(R.drawable.voice_eleven);
		}else if(level > 92 && level <= 100){
			voice.setBackgroundResource(R.drawable.voice_thirteen);
		}
	}
	
	/**
	 * Only codes 0 to 3 change the badge. Live (1) gets a red background and red text, and the
	 * other three share the white style.
	 */
	public void setLiveState(byte value) {
		if(value == 0){
			tvState.setBackgroundResource(R.drawable.header_white_bg);
			tvState.setTextColor(Color.parseColor("#ffffff"));
			tvState.setText("未开始");
		}else if(value == 1){
			tvState.setBackgroundResource(R.drawable.header_red_bg);
			tvState.setTextColor(Color.parseColor("#f34560"));
			tvState.setText("直播中");
		}else if(value == 3){
			tvState.setBackgroundResource(R.drawable.header_white_bg);
			tvState.setTextColor(Color.parseColor("#ffffff"));
			tvState.setText("暂停中");
		}else if(value == 2){
			tvState.setBackgroundResource(R.drawable.header_white_bg);
			tvState.setTextColor(Color.parseColor("#ffffff"));
			tvState.setText("停止");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //全屏显示
		setContentView(R.layout.activity_full_doc_and_video);
		// The shared room object must be set here, before initData, which uses it at once to bind
		// the document and video views.
		mRtSimpleImpl2 = LiveSimpleActivity.mRtSimpleImpl2;
		className = getIntent().getStringExtra("activity_name");
		state = getIntent().getByteExtra("live_state", (byte) 0);
		mLiveStateReceiver = new LiveStateReceiver();
		intentFilter = new IntentFilter("com.gensee.live.state");
		mLiveMicReceiver= new LiveMicReceiver();
		intentFilterMic = new IntentFilter("com.gensee.live.mic");
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(mLiveStateReceiver, intentFilter);
		registerReceiver(mLiveMicReceiver, intentFilterMic);
	}
	
	private void initView() {
		videoView = findViewById(R.id.surface_casting_cus);
		docView = findViewById(R.id.docView);
		ll_function = findViewById(R.id.ll_function);
		fl_switch_screen = findViewById(R.id.fl_switch_screen);
		fl_close_full_screen = findViewById(R.id.fl_close_full_screen);
		fl_hand = findViewById(R.id.fl_hand);
		ll_handed = findViewById(R.id.ll_handed);
		fl_handup = findViewById(R.id.fl_handup);
		tv_time = findViewById(R.id.tv_time);
		
		fl_hand.setOnClickListener(this);
		// The check is true when className is a suffix of "WordFragment", such as "WordFragment"
		// itself; the "activity_name" extra must be present, because endsWith throws on null.
		if("WordFragment".endsWith(className)){
			docView.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.INVISIBLE);
		}else{
			docView.setVisibility(View.INVISIBLE);
			videoView.setVisibility(View.VISIBLE);
		}
	
		fl_switch_screen.setOnClickListener(this);
		fl_close_full_screen.setOnClickListener(this);
		videoView.setOnClickListener(this);
		fl_header = findViewById(R.id.fl_header2);
		// The header is inflated with no parent, so it can be moved in and out of fl_header as the
		// controls are shown and hidden.
		header = View.inflate(this, R.layout.live_header,null);
		ivCloseLive = header.findViewById(R.id.iv_close_live);
		ivCloseLive.setOnClickListener(this);
		tvState = header.findViewById(R.id.tv_state_live);
		//视频底部静音开启View
		micView = View.inflate(this, R.layout.mic_layout, null);
		fl_mic = findViewById(R.id.fl_mic);
		voice = micView.findViewById(R.id.voice);
		close = micView.findViewById(R.id.close_mic);
		close.setOnClickListener(this);
	
		setLiveState(state);
	}
	private void initData() {
		// The raised-hand state and its count are carried over from LiveSimpleActivity, so full
		// screen reopens with the countdown view if a hand is already up.
		isHandUp  = LiveSimpleActivity.isHandUp;
		time = LiveSimpleActivity.time;
		// If a hand is already up, the countdown view is shown and each tick first re-reads
		// LiveSimpleActivity.time, so the number displayed follows that activity's count.
		if(isHandUp){
			fl_handup.setVisibility(View.INVISIBLE);
			ll_handed.setVisibility(View.VISIBLE);
			timerTask = new TimerTask() {
				
				@Override
				public void run() {
					if(isHandUp){
						time = LiveSimpleActivity.time;
						mHandler.sendEmptyMessage(HAND_TIME);
					}
				}
			};
			mTimer = new Timer();
			// The task starts at once and repeats every 1000 ms on the Timer's own thread, so it
			// only posts HAND_TIME and the Handler updates views on the main thread.
			mTimer.schedule(timerTask, 0, 1000);
		}
		docView.showAdaptView();//显示文档窗口并适配大小
		// Binding the document view is wrapped in try so that a failure there is only logged and
		// video setup still runs.
		try {
			mRtSimpleImpl2.getRtSdk().setGSDocViewGx(docView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mRtSimpleImpl2.setVideoView(videoView);
		long videoActiveId = mRtSimpleImpl2.getVideoActiveId();
		// Shows whichever video is currently active in the room, using the id the room object
		// reports.
		mRtSimpleImpl2.getRtSdk().displayVideo(videoActiveId, null);
		//监听点击文档窗口
		docView.setOnDocViewClickedListener(new GSDocView.OnDocViewEventListener() {
			
			@Override
			public boolean onSingleClicked(GSDocView docView) {
				ll_function.setVisibility(View.VISIBLE);
				// removeAllViews comes before addView because the header may already be attached,
				// and adding it again would throw.
				fl_header.removeAllViews();
				fl_header.addView(header);
				mHandler.removeMessages(0);
				mHandler.sendEmptyMessageDelayed(0, 3000);
				return true;
			}
			
			@Override
			public boolean onEndHDirection(GSDocView docView, int type, int eventType) {
				return false;
			}
			@Override
			public boolean onDoubleClicked(GSDocView docView) {
				ll_function.setVisibility(View.VISIBLE);
				fl_header.removeAllViews();
				fl_header.addView(header);
				mHandler.removeMessages(0);
				mHandler.sendEmptyMessageDelayed(0, 3000);
				return true;
			}
		});
	
		ll_function.setVisibility(View.VISIBLE);
		fl_header.removeAllViews();
		fl_header.addView(header);
		// Controls start visible when the screen opens and hide after 3 seconds unless a tap
		// restarts the delay.
		mHandler.sendEmptyMessageDelayed(0, 3000);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.surface_casting_cus:
			ll_function.setVisibility(View.VISIBLE);
			fl_header.removeAllViews();
			fl_header.addView(header);
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, 3000);
			break;
		case R.id.fl_switch_screen:
			// Switches which of the two views is visible; both stay bound to the SDK, only their
			// visibility changes.
			if(docView.getVisibility() == View.VISIBLE){
				docView.setVisibility(View.INVISIBLE);
				videoView.setVisibility(View.VISIBLE);
			}else{
				videoView.setVisibility(View.INVISIBLE);
				docView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.fl_hand:
			// Raising a hand notifies the room and starts a timer that counts down from the
			// current value of time without re-reading LiveSimpleActivity. Lowering it resets time
			// to 60, notifies the room and cancels the timer.
			if(!isHandUp){
				isHandUp  = true;
				fl_handup.setVisibility(View.INVISIBLE);
				ll_handed.setVisibility(View.VISIBLE);
				mRtSimpleImpl2.getRtSdk().roomHandup("", null);
				timerTask = new TimerTask() {
					
					@Override
					public void run() {
						if(isHandUp){
							mHandler.sendEmptyMessage(HAND_TIME);
						}
					}
				};
				mTimer = new Timer();
				mTimer.schedule(timerTask, 0, 1000);
			}else{
				isHandUp  = false;
				tv_time.setText("");
				time = 60;
				ll_handed.setVisibility(View.INVISIBLE);
				fl_handup.setVisibility(View.VISIBLE);
				mRtSimpleImpl2.getRtSdk().roomHanddown(false, null);
				mTimer.cancel();
			}
			// Sent in both branches so LiveSimpleActivity can keep its own hand state in step with
			// this screen.
			Intent intent = new Intent("com.gensee.live.hand");
			intent.putExtra("hand_state", isHandUp);
			
			sendBroadcast(intent);
			break;
			
	
		case R.id.fl_close_full_screen://点击退出全屏
			System.out.println("tuichu");
			finish();
			break;
		case R.id.iv_close_live:
			// Confirming leaves the room with leave(true) and closes this screen; the negative
			// button does nothing.
			AlertUtil.showDialog(this, "确定退出直播？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mRtSimpleImpl2.leave(true);
					finish();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			break;
		case R.id.close_mic:
			// The indicator is removed right away, but the toast appears only if the SDK reports
			// that the microphone was closed.
			fl_mic.removeAllViews();
			mRtSimpleImpl2.getRtSdk().audioCloseMic(new OnTaskRet() {
				
				@Override
				public void onTaskRet(boolean result, int code, String desc) {
					if(result){
						Toast.makeText(FullDocAndVideoActivity.this, "语音已关闭", Toast.LENGTH_SHORT).show();
					}
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Message code for countdown ticks, kept different from 0, which hides the controls.
	 */
	private final int HAND_TIME = 10;
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// For HAND_TIME, a count starting at 60 shows 60 down to 0 over 61 ticks; on the next
			// tick time is -1, so the hand is lowered, the count reset to 60 and the timer
			// cancelled, about 61 seconds after the hand went up.
			if(msg.what == 0){
				ll_function.setVisibility(View.INVISIBLE);
				fl_header.removeAllViews();
			}else if(msg.what == HAND_TIME){
				if(time>=0){
					tv_time.setText(time+"");
			        time--;
			    }else{
			    	isHandUp = false;
			    	tv_time.setText("");
			    	time = 60;
			    	ll_handed.setVisibility(View.INVISIBLE);
					fl_handup.setVisibility(View.VISIBLE);
					mRtSimpleImpl2.getRtSdk().roomHanddown(false, null);
			    	mTimer.cancel();
			    }
			}
		}
	};
	/**
	 * True while micView is attached to fl_mic; set and cleared by LiveMicReceiver.
	 */
	private boolean isAdd;

	@Override
	protected void onDestroy() {
		if(docView != null){
			docView = null;
		}
		if(videoView != null){
			videoView = null;
		}
		// Cancelling the timer stops further HAND_TIME messages from reaching the Handler after
		// the activity is gone.
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		unregisterReceiver(mLiveStateReceiver);
		unregisterReceiver(mLiveMicReceiver);
		super.onDestroy();
	}
}
