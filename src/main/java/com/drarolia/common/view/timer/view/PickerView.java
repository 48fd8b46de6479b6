/*
 * Draws a list of strings as a wheel from three pieces of state: the item list, the index of the
 * middle item and mMoveLen, the drag offset. onMeasure splits the height into five rows and
 * derives the text sizes, onDraw lays the rows out around the middle shifted by mMoveLen, and
 * onTouchEvent changes the offset and the index. After release, mSettle eases the offset back to
 * zero and calls performSelect. performSelect reports only when the index differs from the one at
 * ACTION_DOWN, so setData and setSelected never reach the listener.
 */
package com.drarolia.common.view.timer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.drarolia.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items. The selected item sits in the middle, largest and darkest; its
 * neighbours get smaller and paler away from it. Dragging moves the wheel, and on release it
 * settles on the nearest item and reports it through onSelectListener when the choice changed.
 */
public class PickerView extends View {

	/** Rows that fit the height: the selected one and two on each side. */
	private static final int VISIBLE_ROWS = 5;
	private static final int TEXT_COLOR = 0xFF333333;
	private static final float MAX_ALPHA = 255f;
	private static final float MIN_ALPHA = 90f;

	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected;
	private Paint mPaint;
	private float mRowHeight;
	private float mMaxTextSize;
	private float mMinTextSize;
	private int mViewHeight;
	private int mViewWidth;

	private float mLastDownY;
	/** How far the wheel is dragged from rest, in pixels; positive is downwards. */
	private float mMoveLen = 0;
	/**
	 * Index at the start of the current touch; performSelect compares against it.
	 */
	private int mSelectedAtDown;
	private boolean canScroll = true;
	private onSelectListener mSelectListener;

	private final Runnable mSettle = new Runnable() {
		@Override
		public void run() {
			// Moves 30% of the remaining offset, at least 2 px, every 10 ms: from 20 px it goes to
			// 14, 9.8, 6.86 and so on until it is within one step, then snaps to 0.
			float step = Math.max(2f, Math.abs(mMoveLen) * 0.3f);
			if (Math.abs(mMoveLen) <= step) {
				mMoveLen = 0;
				invalidate();
				performSelect();
			} else {
				mMoveLen -= Math.signum(mMoveLen) * step;
				invalidate();
				postDelayed(this, 10);
			}
		}
	};

	public PickerView(Context context) {
		super(context);
		init();
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Align.CENTER);
		mPaint.setColor(TEXT_COLOR);
		mPaint.setTypeface(BaseApplication.typeface);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	/**
	 * Shows these items with the first one selected.
	 */
	public void setData(List<String> datas) {
		mDataList = new ArrayList<String>(datas);
		mCurrentSelected = 0;
		mMoveLen = 0;
		invalidate();
	}

	/**
	 * Selects the item with this text, without reporting it; unknown text changes nothing.
	 */
	public void setSelected(String mSelectItem) {
		int index = mDataList.indexOf(mSelectItem);
		if (index >= 0) {
			removeCallbacks(mSettle);
			mCurrentSelected = index;
			mMoveLen = 0;
			invalidate();
		}
	}

	/**
	 * false makes the wheel ignore touches.
	 */
	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	private void performSelect() {
		if (mSelectListener != null && mCurrentSelected != mSelectedAtDown && !mDataList.isEmpty()) {
			mSelectListener.onSelect(mDataList.get(mCurrentSelected));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mViewHeight = getMeasuredHeight();
		mViewWidth = getMeasuredWidth();
		// A 250 px tall view gives rows of 50 px, a largest text size of 27.5 and a smallest of
		// 16.5.
		mRowHeight = mViewHeight / (float) VISIBLE_ROWS;
		mMaxTextSize = mRowHeight * 0.55f;
		mMinTextSize = mMaxTextSize * 0.6f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn without items, or before onMeasure has set the row height.
		if (mDataList.isEmpty() || mRowHeight <= 0) {
			return;
		}
		drawRow(canvas, mCurrentSelected, 0);
		// VISIBLE_ROWS / 2 + 1 is 3, one row more on each side than fits, so a row sliding in
		// during a drag is already drawn.
		for (int i = 1; i <= VISIBLE_ROWS / 2 + 1; i++) {
			if (mCurrentSelected - i >= 0) {
				drawRow(canvas, mCurrentSelected - i, -i);
			}
			if (mCurrentSelected + i < mDataList.size()) {
				drawRow(canvas, mCurrentSelected + i, i);
			}
		}
	}

	/**
	 * Draws item index offset rows from the middle, sized and faded by its distance.
	 */
	private void drawRow(Canvas canvas, int index, int offset) {
		float distance = offset * mRowHeight + mMoveLen;
		// The scale falls from 1 in the middle to 0 half the height away. With 50 px rows in a 250
		// px view, the next row at rest is 50 px off, giving a scale of 0.6, a text size of 23.1
		// and an alpha of 189.
		float scale = Math.max(0f, 1f - Math.abs(distance) / (mViewHeight / 2f));
		mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * scale);
		mPaint.setAlpha((int) (MIN_ALPHA + (MAX_ALPHA - MIN_ALPHA) * scale));
		float y = mViewHeight / 2f + distance;
		FontMetricsInt fmi = mPaint.getFontMetricsInt();
		// top is negative and bottom is positive, so subtracting their mean centres the glyphs on
		// y instead of standing them on it.
		float baseline = y - (fmi.bottom / 2f + fmi.top / 2f);
		canvas.drawText(mDataList.get(index), mViewWidth / 2f, baseline, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the touch go to the parent.
		if (!canScroll || mDataList.isEmpty()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(mSettle);
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			mLastDownY = event.getY();
			mSelectedAtDown = mCurrentSelected;
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			// Past half a row the neighbour becomes the selected item.
			while (mMoveLen > mRowHeight / 2 && mCurrentSelected > 0) {
				mCurrentSelected--;
				mMoveLen -= mRowHeight;
			}
			// With 50 px rows, a drag of -60 px moves to the next item and leaves -10. At either
			// end of the list the offset is not wrapped, and mSettle later pulls it back.
			while (mMoveLen < -mRowHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
				mCurrentSelected++;
				mMoveLen += mRowHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			post(mSettle);
			break;
		}
		return true;
	}

	public interface onSelectListener {
		void onSelect(String text);
	}
}
