/*
 * ListView that tells a PullToRefreshLayout whether a pull may start, based on which rows are
 * visible and where the edge rows sit against the list padding.
 */
package com.drarolia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.drarolia.common.view.pullview.PullToRefreshLayout;

/**
 * ListView for a PullToRefreshLayout: it can be pulled down when its first row is fully shown
 * and pulled up when its last row is fully shown (an empty list both ways).
 */
public class PullableListView extends ListView implements PullToRefreshLayout.Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canPullDown() {
		if (getCount() == 0 || getChildCount() == 0) {
			return true;
		}
		return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getListPaddingTop();
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0 || getChildCount() == 0) {
			return true;
		}
		if (getLastVisiblePosition() == getCount() - 1) {
			// getChildAt counts from the first visible row, so with rows 10 to 14 on screen the
			// last row is child 4. That row counts as fully shown when its bottom is at or above
			// the list's inner bottom edge.
			View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
			return last != null && last.getBottom() <= getMeasuredHeight() - getListPaddingBottom();
		}
		return false;
	}
}
