/*
 * RelativeLayout that turns its own height changes into keyboard shown or hidden callbacks for the
 * listener set by setOnSizeChangedListener.
 */
package com.drarolia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout that tells when the soft keyboard opens or closes: the window shrinks when it opens
 * and grows back when it closes, so a height change reports which one happened.
 */
public class KeyboardLayout extends RelativeLayout {

	private onSizeChangedListener mListener;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSizeChangedListener(onSizeChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout (old height 0) and width-only changes are not keyboard changes.
		if (mListener != null && oldh != 0 && h != oldh) {
			// A smaller height means the keyboard opened: a change from 1920 to 1100 reports true,
			// and 1100 back to 1920 reports false. Any other height change, such as a rotation, is
			// reported the same way.
			mListener.onChanged(h < oldh);
		}
	}

	public interface onSizeChangedListener {
		void onChanged(boolean showKeyboard);
	}
}
