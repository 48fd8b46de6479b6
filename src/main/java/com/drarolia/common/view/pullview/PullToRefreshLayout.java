/*
 * Lays its content child out shifted by the current pull, with the header above it and the footer
 * below it, so the pulled distance is how much of either shows. dispatchTouchEvent turns finger
 * movement into pullDownY or pullUpY and steps through the states. onLayout reads those two fields
 * on each pass, and hideRunnable animates them back to where the state wants them. The listener
 * starts work on release, and the caller ends it with refreshFinish or loadmoreFinish, which set
 * DONE and schedule the hide.
 */
package com.drarolia.common.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarolia.R;

/**
 * Pull-to-refresh container. In a layout it holds exactly one child, the content view, which
 * implements Pullable; the refresh header above it and the load-more footer below it are added
 * here. Dragging down while the content is at its top shows the header, and releasing it past
 * the header's height calls onRefresh; dragging up at the bottom does the same with the footer
 * and onLoadMore. The work ends with refreshFinish or loadmoreFinish, which show the result for
 * a second and then hide the header or footer.
 */
public class PullToRefreshLayout extends RelativeLayout {

	/** Nothing pulled, or pulled less than the header or footer height. */
	public static final int INIT = 0;
	/** Pulled down far enough: releasing refreshes. */
	public static final int RELEASE_TO_REFRESH = 1;
	/** onRefresh was called; waits for refreshFinish. */
	public static final int REFRESHING = 2;
	/** Pulled up far enough: releasing loads more. */
	public static final int RELEASE_TO_LOAD = 3;
	/** onLoadMore was called; waits for loadmoreFinish. */
	public static final int LOADING = 4;
	/** The result is shown and the header or footer is going away. */
	public static final int DONE = 5;

	/** Results for refreshFinish and loadmoreFinish. */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	/** How long the result stays before the header or footer hides, in milliseconds. */
	private static final int RESULT_SHOW_TIME = 1000;

	private int state = INIT;
	private OnRefreshListener mListener;

	/**
	 * Y of the previous touch event, so each move adds only the distance since then.
	 */
	private float lastY;
	/** Height of the header now shown, from dragging or while refreshing. */
	private float pullDownY = 0;
	/** Height of the footer now shown, as a negative offset. */
	private float pullUpY = 0;
	/** Pull distances needed to refresh or load: the header's and the footer's height. */
	private float refreshDist = 200;
	/**
	 * The 200 defaults apply only until the first onLayout overwrites them with measured heights.
	 */
	private float loadmoreDist = 200;
	/** A finger is down and moved the header or footer while a refresh or load is running. */
	private boolean isTouch = false;
	/** Set after a second finger came or went, so the next move does not jump. */
	private boolean skipNextMove = false;

	private View refreshView;
	private TextView refreshStateTextView;
	private ProgressBar refreshingView;
	private View pullableView;
	private View loadmoreView;
	private TextView loadStateTextView;
	private ProgressBar loadingView;

	/** Slides the header and footer to where the state wants them. */
	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			// While a refresh or load runs and no finger is moving it, the header or footer rests
			// fully open at its own height; otherwise it slides away to 0.
			float downTarget = (state == REFRESHING && !isTouch) ? refreshDist : 0;
			float upTarget = (state == LOADING && !isTouch) ? -loadmoreDist : 0;
			// Moves toward the target by one step and clamps at it, so the equality check below
			// can end the loop.
			if (pullDownY > downTarget) {
				pullDownY = Math.max(downTarget, pullDownY - step(pullDownY - downTarget));
			}
			if (pullUpY < upTarget) {
				pullUpY = Math.min(upTarget, pullUpY + step(upTarget - pullUpY));
			}
			requestLayout();
			if (pullDownY == downTarget && pullUpY == upTarget) {
				// Back to INIT only when both are closed and no work is running, which also
				// replaces DONE's result text with the idle texts.
				if (pullDownY == 0 && pullUpY == 0 && state != REFRESHING && state != LOADING) {
					changeState(INIT);
				}
			} else {
				postDelayed(this, 10);
			}
		}
	};

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Moves 20% of what is left, at least 4 px: from 300 toward a target of 200 the header goes to
	 * 280, 264, 251.2 and so on.
	 */
	private static float step(float distance) {
		return Math.max(4f, distance * 0.2f);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * One of INIT, RELEASE_TO_REFRESH, REFRESHING, RELEASE_TO_LOAD, LOADING, DONE.
	 */
	public int getState() {
		return state;
	}

	/**
	 * Ends a refresh: shows SUCCEED or FAIL in the header, then hides it.
	 */
	public void refreshFinish(int refreshResult) {
		refreshingView.setVisibility(View.GONE);
		refreshStateTextView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		showResultThenHide();
	}

	/**
	 * Ends a load: shows SUCCEED or FAIL in the footer, then hides it.
	 */
	public void loadmoreFinish(int refreshResult) {
		loadingView.setVisibility(View.GONE);
		loadStateTextView.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
		showResultThenHide();
	}

	private void showResultThenHide() {
		changeState(DONE);
		// If neither the header nor the footer shows, there is nothing to wait for, and the state
		// goes straight to INIT.
		if (pullDownY > 0 || pullUpY < 0) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					// A drag during the wait may have moved the state on; the hide is then left to
					// that touch.
					if (state == DONE) {
						hide();
					}
				}
			}, RESULT_SHOW_TIME);
		} else {
			changeState(INIT);
		}
	}

	private void hide() {
		// Removed first so that only one copy of the animation runs; two copies would each move
		// the views on every tick.
		removeCallbacks(hideRunnable);
		post(hideRunnable);
	}

	private void changeState(int to) {
		state = to;
		// DONE changes no text, so the result set by refreshFinish or loadmoreFinish stays
		// visible.
		switch (state) {
		case INIT:
			refreshStateTextView.setText("下拉刷新");
			refreshingView.setVisibility(View.GONE);
			loadStateTextView.setText("上拉加载更多");
			loadingView.setVisibility(View.GONE);
			break;
		case RELEASE_TO_REFRESH:
			refreshStateTextView.setText("释放立即刷新");
			break;
		case REFRESHING:
			refreshStateTextView.setText("正在刷新...");
			refreshingView.setVisibility(View.VISIBLE);
			break;
		case RELEASE_TO_LOAD:
			loadStateTextView.setText("释放立即加载");
			break;
		case LOADING:
			loadStateTextView.setText("正在加载...");
			loadingView.setVisibility(View.VISIBLE);
			break;
		case DONE:
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!(pullableView instanceof Pullable)) {
			return super.dispatchTouchEvent(ev);
		}
		Pullable pullable = (Pullable) pullableView;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			// Stops a running slide, so the finger takes the header or footer where it is.
			removeCallbacks(hideRunnable);
			skipNextMove = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// getY reads the first pointer, which may now be another finger; skipping one move
			// resets lastY without moving anything.
			skipNextMove = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (skipNextMove) {
				skipNextMove = false;
			} else {
				// The further it is pulled, the harder it gets.
				float pulled = pullDownY + Math.abs(pullUpY);
				// In a 1000 px tall layout with 250 px pulled, the ratio is 2.5, so a 100 px
				// finger move adds 40 px; with nothing pulled the ratio is 2.
				float ratio = 2 + 2 * pulled / Math.max(1, getMeasuredHeight());
				float dy = (ev.getY() - lastY) / ratio;
				// Once the header shows, every move goes here, so moving back up shrinks it to 0
				// before the footer can appear. A new pull down needs the content at its top, no
				// footer showing and no load in progress.
				if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && pullable.canPullDown() && state != LOADING
						&& state != RELEASE_TO_LOAD)) {
					pullDownY = Math.max(0, Math.min(getMeasuredHeight(), pullDownY + dy));
					if (state == REFRESHING) {
						isTouch = true;
					}
				} else if (pullUpY < 0 || (dy < 0 && pullable.canPullUp() && state != REFRESHING
						&& state != RELEASE_TO_REFRESH)) {
					pullUpY = Math.min(0, Math.max(-getMeasuredHeight(), pullUpY + dy));
					if (state == LOADING) {
						isTouch = true;
					}
				}
			}
			lastY = ev.getY();
			if (pullDownY > 0 || pullUpY < 0) {
				requestLayout();
				if (pullDownY > 0) {
					// Crossing refreshDist flips between INIT and RELEASE_TO_REFRESH; a drag
					// during DONE that stays below the threshold also resets the state to INIT.
					if (pullDownY < refreshDist && (state == RELEASE_TO_REFRESH || state == DONE)) {
						changeState(INIT);
					} else if (pullDownY >= refreshDist && state == INIT) {
						changeState(RELEASE_TO_REFRESH);
					}
				} else {
					if (-pullUpY < loadmoreDist && (state == RELEASE_TO_LOAD || state == DONE)) {
						changeState(INIT);
					} else if (-pullUpY >= loadmoreDist && state == INIT) {
						changeState(RELEASE_TO_LOAD);
					}
				}
				// While pulling, the content view neither scrolls nor takes the touch as a click.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isTouch = false;
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			}
			// Slides to the resting place for the new state: open at refreshDist or loadmoreDist
			// while working, closed otherwise.
			if (pullDownY > 0 || pullUpY < 0) {
				hide();
			}
			break;
		}
		// The children always get the event, possibly turned into ACTION_CANCEL; returning true
		// keeps the gesture coming here even if no child takes it.
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The content must be the only child declared in the layout; the header and footer are
		// appended after it, at indices 1 and 2.
		pullableView = getChildAt(0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		refreshView = inflater.inflate(R.layout.common_pull_refresh_head, this, false);
		refreshStateTextView = (TextView) refreshView.findViewById(R.id.pull_refresh_state);
		refreshingView = (ProgressBar) refreshView.findViewById(R.id.pull_refresh_progress);
		loadmoreView = inflater.inflate(R.layout.common_pull_load_more, this, false);
		loadStateTextView = (TextView) loadmoreView.findViewById(R.id.pull_load_state);
		loadingView = (ProgressBar) loadmoreView.findViewById(R.id.pull_load_progress);
		addView(refreshView);
		addView(loadmoreView);
		changeState(INIT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// The content takes exactly the layout's size; the header and footer get an unspecified
		// height, so they measure at their natural height.
		pullableView.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		refreshView.measure(exactWidth, free);
		loadmoreView.measure(exactWidth, free);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		refreshDist = refreshView.getMeasuredHeight();
		loadmoreDist = loadmoreView.getMeasuredHeight();
		// The touch code never lets both be nonzero. With a 150 px header and pullDownY 60, the
		// header spans -90 to 60 and the content starts at 60. With pullUpY -80, the content moves
		// up 80 px and the top 80 px of the footer shows under it.
		int offset = (int) (pullDownY + pullUpY);
		refreshView.layout(0, offset - refreshView.getMeasuredHeight(), refreshView.getMeasuredWidth(), offset);
		pullableView.layout(0, offset, pullableView.getMeasuredWidth(), offset + pullableView.getMeasuredHeight());
		int bottom = offset + pullableView.getMeasuredHeight();
		loadmoreView.layout(0, bottom, loadmoreView.getMeasuredWidth(), bottom + loadmoreView.getMeasuredHeight());
	}

	/**
	 * The content view tells whether it is at its top (can be pulled down) or at its bottom (can
	 * be pulled up).
	 */
	public interface Pullable {
		boolean canPullDown();

		boolean canPullUp();
	}

	public interface OnRefreshListener {
		/** Pulled down and released: reload, then call refreshFinish. */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** Pulled up and released: load the next page, then call loadmoreFinish. */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
