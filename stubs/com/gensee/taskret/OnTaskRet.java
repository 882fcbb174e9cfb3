// Stand-in for the Gensee live SDK, which no registry here serves: only what the app calls.
package com.gensee.taskret;

/** Answers a request made to the room. */
public interface OnTaskRet {
	void onTaskRet(boolean result, int code, String desc);
}
