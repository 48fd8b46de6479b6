/*
 * ListView that caps its own height and, from finger down until finger up or cancel, asks its
 * parent ScrollView not to intercept touches. setParentScrollView must be called for the touch
 * part to work; without it only the height cap applies.
 */
package com.drarolia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * ListView nested in a ScrollView. It is at most maxHeight tall, and while a finger is on it the
 * parent ScrollView does not take the touch, so the list scrolls by itself.
 */
public class InnerListView extends ListView {

	private ScrollView parentScrollView;
	/** -1 means no limit. */
	private int maxHeight = -1;

	public InnerListView(Context context) {
		super(context);
	}

	public InnerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InnerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setParentScrollView(ScrollView parentScrollView) {
		this.parentScrollView = parentScrollView;
	}

	/**
	 * Height cap in pixels.
	 */
	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (maxHeight > -1) {
			// AT_MOST lets the list be shorter than the cap when its rows need less. A cap of 0 is
			// valid; only values of -1 or below mean no limit.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setParentScrollAble(false);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setParentScrollAble(true);
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// The release is repeated here because, once the list itself handles the touch, its
		// onInterceptTouchEvent may not be called for the later events of that gesture, and the
		// parent would otherwise stay blocked.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setParentScrollAble(true);
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setParentScrollAble(boolean able) {
		if (parentScrollView != null) {
			parentScrollView.requestDisallowInterceptTouchEvent(!able);
		}
	}
}
