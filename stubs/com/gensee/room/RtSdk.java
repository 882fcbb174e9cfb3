// Stand-in for the Gensee live SDK, which no registry here serves: only what the app calls.
package com.gensee.room;

import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

/**
 * The session's requests to the room. Each takes effect while the session is in the room, and
 * answers its OnTaskRet, where one is given, with whether it did.
 */
public class RtSdk {

	private final RtSimpleImpl session;
	private GSDocViewGx docView;
	private boolean handUp;
	private long displayedVideoId;
	private GSVideoView displayedIn;

	RtSdk(RtSimpleImpl session) {
		this.session = session;
	}

	public void setGSDocViewGx(GSDocViewGx docView) {
		this.docView = docView;
	}

	public GSDocViewGx getDocView() {
		return docView;
	}

	/** Shows the video in the session's video view. */
	public void displayVideo(long id, OnTaskRet ret) {
		if (inRoom(ret)) {
			displayedVideoId = id;
			displayedIn = session.getVideoView();
		}
	}

	public long getDisplayedVideoId() {
		return displayedVideoId;
	}

	public GSVideoView getDisplayedIn() {
		return displayedIn;
	}

	public void roomHandup(String data, OnTaskRet ret) {
		if (inRoom(ret)) {
			handUp = true;
		}
	}

	public void roomHanddown(boolean all, OnTaskRet ret) {
		if (inRoom(ret)) {
			handUp = false;
		}
	}

	public boolean isHandUp() {
		return handUp;
	}

	public void audioCloseMic(OnTaskRet ret) {
		if (inRoom(ret)) {
			session.onMicClosed();
		}
	}

	/** Answers ret, where one is given, with whether the session is in the room, and returns that. */
	private boolean inRoom(OnTaskRet ret) {
		boolean inRoom = session.isInRoom();
		if (ret != null) {
			ret.onTaskRet(inRoom, 0, inRoom ? "ok" : "not in the room");
		}
		return inRoom;
	}
}
