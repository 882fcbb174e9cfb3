// Stand-in for the Gensee live SDK, which no registry here serves: only what the app calls.
package com.gensee.pdu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** The document view. A tap reports onSingleClicked, a double tap onDoubleClicked. */
public class GSDocView extends View {

	public interface OnDocViewEventListener {
		boolean onSingleClicked(GSDocView docView);

		boolean onDoubleClicked(GSDocView docView);

		boolean onEndHDirection(GSDocView docView, int type, int eventType);
	}

	private OnDocViewEventListener listener;
	private final GestureDetector detector;

	public GSDocView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return listener != null && listener.onSingleClicked(GSDocView.this);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return listener != null && listener.onDoubleClicked(GSDocView.this);
			}
		});
	}

	public void setOnDocViewClickedListener(OnDocViewEventListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}
