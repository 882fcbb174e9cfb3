// Stand-in for the Gensee live SDK, which no registry here serves: only what the app calls.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The view that a video is shown in; the stand-in has no video to draw. */
public class GSVideoView extends View {

	public GSVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
