/*
 * A Button whose three constructors each apply BaseApplication.typeface after the superclass
 * setup, so buttons built in code or inflated from layout XML share that font; each also keeps the
 * given Context in mContext.
 */
package com.drarolia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.drarolia.BaseApplication;

public class MyButton extends Button {
	private Context mContext;

	public MyButton(Context context) {
		super(context);
		mContext = context;
		setTypeface(BaseApplication.typeface);
	}

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setTypeface(BaseApplication.typeface);
	}

	public MyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setTypeface(BaseApplication.typeface);
	}
}
