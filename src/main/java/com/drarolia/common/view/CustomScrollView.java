/*
 * ScrollView that tells a PullToRefreshLayout whether a pull may start, judging from its scroll
 * position and from a switch set by setCanPullUp.
 */
package com.drarolia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.drarolia.common.view.pullview.PullToRefreshLayout;

/**
 * ScrollView that can sit inside a PullToRefreshLayout: pulling down is possible at the top,
 * pulling up at the bottom unless setCanPullUp(false) turned it off.
 */
public class CustomScrollView extends ScrollView implements PullToRefreshLayout.Pullable {

	private boolean canPullUp = true;

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * false keeps the pull-up (load more) gesture from ever starting on this view.
	 */
	public void setCanPullUp(boolean canPullUp) {
		this.canPullUp = canPullUp;
	}

	@Override
	public boolean canPullDown() {
		return getScrollY() <= 0;
	}

	@Override
	public boolean canPullUp() {
		if (!canPullUp) {
			return false;
		}
		if (getChildCount() == 0) {
			return true;
		}
		// The view is at the bottom when the scroll offset reaches the content height minus the
		// view height. For example, 1500 px of content in an 800 px view can pull up once
		// getScrollY is 700 or more. With no child there is nothing to scroll, so pulling up is
		// allowed.
		return getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
	}
}
