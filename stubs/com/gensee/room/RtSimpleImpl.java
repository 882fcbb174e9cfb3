// Stand-in for the Gensee live SDK, which no registry here serves: only what the app calls.
// There is no server: whoever plays the room's server calls the on... callbacks.
package com.gensee.room;

import com.gensee.view.GSVideoView;

/** A session in a live room, from its creation until leave. */
public class RtSimpleImpl {

	private final RtSdk rtSdk = new RtSdk(this);
	private GSVideoView videoView;
	private long videoActiveId;
	private boolean inRoom = true;

	public RtSdk getRtSdk() {
		return rtSdk;
	}

	public void setVideoView(GSVideoView videoView) {
		this.videoView = videoView;
	}

	public GSVideoView getVideoView() {
		return videoView;
	}

	public long getVideoActiveId() {
		return videoActiveId;
	}

	public boolean isInRoom() {
		return inRoom;
	}

	public void leave(boolean isClose) {
		inRoom = false;
		onRoomLeave();
	}

	/** The room's live state: 0 not started, 1 live, 2 stopped, 3 paused. */
	public void onLiveState(byte state) {
	}

	/** The level of the open mic, 0 to 100. */
	public void onMicLevel(int level) {
	}

	public void onMicClosed() {
	}

	public void onVideoActive(long id) {
		videoActiveId = id;
	}

	public void onRoomLeave() {
	}
}
