/*
 * A framework RadioButton whose three constructors each apply BaseApplication.typeface after the
 * superclass setup, so radio buttons built in code or from layout XML share that font; each also
 * keeps the Context in mContext.
 */
package com.drarolia.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.drarolia.BaseApplication;

public class MyRadioButton extends android.widget.RadioButton {
	private Context mContext;

	public MyRadioButton(Context context) {
		super(context);
		mContext = context;
		setTypeface(BaseApplication.typeface);
	}

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setTypeface(BaseApplication.typeface);
	}

	public MyRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setTypeface(BaseApplication.typeface);
	}
}
