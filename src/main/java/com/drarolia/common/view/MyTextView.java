/*
 * A TextView whose three constructors each apply BaseApplication.typeface after the superclass
 * setup, so text views built in code or inflated from layout XML share that font; each also keeps
 * the given Context in mContext.
 */
package com.drarolia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drarolia.BaseApplication;

public class MyTextView extends TextView {
	private Context mContext;

	public MyTextView(Context context) {
		super(context);
		mContext = context;
		setTypeface(BaseApplication.typeface);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setTypeface(BaseApplication.typeface);
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setTypeface(BaseApplication.typeface);
	}
}
