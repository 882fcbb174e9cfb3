// Stand-in for the Gensee live SDK, which no registry here serves: only what the app calls.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;

import com.gensee.pdu.GSDocView;

public class GSDocViewGx extends GSDocView {

	public GSDocViewGx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Fits the pages to the view; the stand-in has no pages to fit. */
	public void showAdaptView() {
	}
}
