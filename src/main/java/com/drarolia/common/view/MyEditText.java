/*
 * An EditText whose three constructors each apply BaseApplication.typeface after the superclass
 * setup, so edit fields built in code or inflated from layout XML share that font; each also keeps
 * the given Context in mContext.
 */
package com.drarolia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.drarolia.BaseApplication;

public class MyEditText extends EditText {
	private Context mContext;

	public MyEditText(Context context) {
		super(context);
		mContext = context;
		setTypeface(BaseApplication.typeface);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setTypeface(BaseApplication.typeface);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setTypeface(BaseApplication.typeface);
	}
}
