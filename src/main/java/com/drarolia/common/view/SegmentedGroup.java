/*
 * RadioGroup that, once inflated, replaces every RadioButton child's background, button image and
 * text colours with a segment look. updateBackground gives each button a StateListDrawable made of
 * two GradientDrawables from segment. Their corner radii come from radiiFor, chosen by the
 * button's place among the RadioButtons only, and each later button is pulled back by one border
 * width. The look is applied only in onFinishInflate, so buttons added afterwards keep their own
 * styling.
 */
package com.drarolia.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * RadioGroup drawn as a row of joined segments: the checked segment is filled orange with white
 * text, the others are white with an orange border and orange text. The outer corners of the
 * first and last segment are rounded.
 */
public class SegmentedGroup extends RadioGroup {

	private static final int TINT_COLOR = 0xFFFF8A00;
	private static final int CHECKED_TEXT_COLOR = Color.WHITE;

	private int mMarginDp;
	private float mCornerRadius;

	public SegmentedGroup(Context context) {
		super(context);
		init();
	}

	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Converts 1 dp and 5 dp into pixels for the screen's density. The 1 dp value serves both
		// as the stroke width and as the overlap between segments, for example 3 px at a density
		// of 3.
		mMarginDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				getResources().getDisplayMetrics());
		mCornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		updateBackground();
	}

	/**
	 * Gives every RadioButton child its segment look, by its place in the row.
	 */
	private void updateBackground() {
		// The first pass counts RadioButtons only, so other children neither get a segment look
		// nor change which segment is first or last.
		int count = getChildCount();
		int index = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child instanceof RadioButton) {
				index++;
			}
		}
		int buttons = index;
		index = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (!(child instanceof RadioButton)) {
				continue;
			}
			RadioButton button = (RadioButton) child;
			float[] radii = radiiFor(index, buttons);
			StateListDrawable background = new StateListDrawable();
			// The checked state must come first, because a StateListDrawable uses the first entry
			// that matches and the empty state set matches every state.
			background.addState(new int[] { android.R.attr.state_checked }, segment(radii, true));
			background.addState(new int[] {}, segment(radii, false));
			button.setBackgroundDrawable(background);
			// A transparent button drawable hides the radio circle, so only the segment and its
			// text show.
			button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			button.setGravity(Gravity.CENTER);
			button.setTextColor(new ColorStateList(
					new int[][] { { android.R.attr.state_checked }, {} },
					new int[] { CHECKED_TEXT_COLOR, TINT_COLOR }));
			// Neighbouring segments overlap by one border width so the borders are not doubled.
			if (index > 0 && button.getLayoutParams() instanceof MarginLayoutParams) {
				MarginLayoutParams lp = (MarginLayoutParams) button.getLayoutParams();
				if (getOrientation() == HORIZONTAL) {
					lp.leftMargin = -mMarginDp;
				} else {
					lp.topMargin = -mMarginDp;
				}
				button.setLayoutParams(lp);
			}
			index++;
		}
	}

	private GradientDrawable segment(float[] radii, boolean checked) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadii(radii);
		drawable.setStroke(mMarginDp, TINT_COLOR);
		drawable.setColor(checked ? TINT_COLOR : Color.WHITE);
		return drawable;
	}

	/**
	 * Corner radii (top-left, top-right, bottom-right, bottom-left pairs) for segment index of
	 * count.
	 */
	private float[] radiiFor(int index, int count) {
		float r = mCornerRadius;
		// A single button is rounded on all four corners. With three horizontal buttons, index 0
		// rounds its left corners, index 1 none and index 2 its right corners. Vertically, the
		// first rounds its top corners and the last its bottom corners.
		if (count == 1) {
			return new float[] { r, r, r, r, r, r, r, r };
		}
		boolean horizontal = getOrientation() == HORIZONTAL;
		if (index == 0) {
			return horizontal ? new float[] { r, r, 0, 0, 0, 0, r, r }
					: new float[] { r, r, r, r, 0, 0, 0, 0 };
		}
		if (index == count - 1) {
			return horizontal ? new float[] { 0, 0, r, r, r, r, 0, 0 }
					: new float[] { 0, 0, 0, 0, r, r, r, r };
		}
		return new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
	}
}
