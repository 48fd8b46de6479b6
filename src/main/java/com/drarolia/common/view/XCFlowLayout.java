/*
 * ViewGroup that wraps its children into rows like text. onMeasure runs the wrapping rule to size
 * the layout. onLayout then runs the rule again on the final width, stores the rows and their
 * heights in the two lists, and places each child at its row's top plus its margins. The layout
 * params overrides make every child carry MarginLayoutParams, which both passes cast to.
 */
package com.drarolia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right and starts a new row when the next child (with its
 * margins) no longer fits the width. Children use MarginLayoutParams.
 */
public class XCFlowLayout extends ViewGroup {

	/** Children of each row, filled in onLayout. */
	private List<List<View>> mAllChildViews = new ArrayList<List<View>>();
	/** Height of each row. */
	private List<Integer> mLineHeight = new ArrayList<Integer>();

	public XCFlowLayout(Context context) {
		super(context);
	}

	public XCFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XCFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
		int available = sizeWidth - getPaddingLeft() - getPaddingRight();

		int width = 0;
		int height = 0;
		int lineWidth = 0;
		int lineHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Each child is measured against the parent's full spec with nothing counted as used,
			// so a single child may be as wide as the space inside the padding.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// A new row starts only when the current row already holds a child, so a child wider
			// than the space still gets a row of its own. For example, 300 px of free width and
			// three children 120 px wide give rows of 240 and 120. The width is then 240 plus
			// padding, and the height is the two row heights added together. With an UNSPECIFIED
			// width, everything stays on one row.
			if (lineWidth + childWidth > available && lineWidth > 0 && modeWidth != MeasureSpec.UNSPECIFIED) {
				width = Math.max(width, lineWidth);
				height += lineHeight;
				lineWidth = childWidth;
				lineHeight = childHeight;
			} else {
				lineWidth += childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			}
		}
		width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
		height += lineHeight + getPaddingTop() + getPaddingBottom();

		// An EXACTLY size wins; otherwise the content size is used.
		setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width,
				modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The lists are rebuilt on every layout, so they always describe the latest pass.
		mAllChildViews.clear();
		mLineHeight.clear();
		int available = getWidth() - getPaddingLeft() - getPaddingRight();

		List<View> lineViews = new ArrayList<View>();
		int lineWidth = 0;
		int lineHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Same rule as in onMeasure, but checked against getWidth, so the rows follow the size
			// the layout was actually given.
			if (lineWidth + childWidth > available && lineWidth > 0) {
				mLineHeight.add(lineHeight);
				mAllChildViews.add(lineViews);
				lineViews = new ArrayList<View>();
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
			lineViews.add(child);
		}
		// The last row is always added, even when it is empty because no child is visible.
		mLineHeight.add(lineHeight);
		mAllChildViews.add(lineViews);

		int top = getPaddingTop();
		for (int i = 0; i < mAllChildViews.size(); i++) {
			int left = getPaddingLeft();
			for (View child : mAllChildViews.get(i)) {
				MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
				int cl = left + lp.leftMargin;
				int ct = top + lp.topMargin;
				child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
				left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			}
			top += mLineHeight.get(i);
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
