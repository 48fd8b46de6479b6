/*
 * Keeps the picture's state as one scale plus the view coordinates of its centre, and apply
 * rebuilds the image matrix from those three numbers after every change. fit resets them when a
 * drawable is set or the layout changes. Touch moves call scaleAround and moveBy directly. Double
 * taps, flings and the glide back after a pinch run as small Animation objects on the one
 * Animator, which steps them about every 16 ms and replaces any running one. keepInBounds and
 * boundedCentre hold the edge rule, and canScrollHorizontally reports it to an enclosing pager.
 */
package com.drarolia.common.imagepreview.gestureimage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView for looking at a picture closely. It opens with the whole image fitted and centred;
 * two fingers zoom around their midpoint (up to MAX_ZOOM times the fitted size), one finger drags
 * a zoomed image, a fling keeps it gliding (FlingAnimation), and a double tap zooms in on the tapped
 * point or back out to the fitted size. The image never leaves gaps at an edge it could cover.
 * A GestureImageViewListener hears of touches, position and scale changes.
 */
public class GestureImageView extends ImageView {

	/**
	 * Both limits are multiples of fitScale, not absolute scales. Example: with fitScale 0.5 the
	 * top scale is 2.5, and a double tap zooms to 1.25.
	 */
	private static final float MAX_ZOOM = 5f;
	private static final float DOUBLE_TAP_ZOOM = 2.5f;

	/**
	 * Reused by every apply call, and reset and rebuilt from scale, x and y each time.
	 */
	private final Matrix imageMatrix = new Matrix();
	/** Current scale, and the one at which the whole image fits the view. */
	private float scale = 1f;
	private float fitScale = 1f;
	/** Centre of the image, in view coordinates. */
	private float x, y;
	private int imageWidth, imageHeight;
	/**
	 * False until fit succeeds with a drawable and a measured view. Until then touches go to plain
	 * ImageView and canScrollHorizontally returns false.
	 */
	private boolean layoutDone = false;

	/**
	 * pinching lasts from a second finger down until fewer than two fingers remain. lastDistance
	 * and lastFocus hold the previous finger spread and midpoint; lastX and lastY hold the single
	 * finger's previous point.
	 */
	private boolean pinching = false;
	private float lastDistance;
	private float lastFocusX, lastFocusY;
	private float lastX, lastY;

	private GestureImageViewListener gestureImageViewListener;
	private final GestureDetector gestureDetector;
	private final Animator animator = new Animator();
	private final FlingAnimation flingAnimation = new FlingAnimation();

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		flingAnimation.setListener(new FlingAnimationListener() {
			@Override
			public void onMove(float xOffset, float yOffset) {
				moveBy(xOffset, yOffset);
			}

			@Override
			public void onComplete() {
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The 5% margin treats a scale just above fitted as not zoomed. Example: with
				// fitScale 1, scale 1.04 zooms in to 2.5 at the tap, while 1.2 zooms back out
				// around the view centre.
				if (scale > fitScale * 1.05f) {
					zoomTo(fitScale, getWidth() / 2f, getHeight() / 2f);
				} else {
					zoomTo(fitScale * DOUBLE_TAP_ZOOM, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Ignored during a pinch and at fitted scale, where keepInBounds would keep the
				// image centred anyway.
				if (!pinching && scale > fitScale) {
					flingAnimation.setVelocityX(velocityX);
					flingAnimation.setVelocityY(velocityY);
					animator.play(flingAnimation);
				}
				return true;
			}
		});
	}

	public void setGestureImageViewListener(GestureImageViewListener listener) {
		gestureImageViewListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new image opens fitted again. The ImageView constructor may get here before this
		// class's fields are set.
		layoutDone = false;
		// animator is still null when the ImageView constructor calls this before field
		// initializers run. fit is skipped then too, and onLayout does it later.
		if (animator != null) {
			animator.cancel();
			fit();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Refits on a size change, or when an earlier fit found nothing to fit. Otherwise a
		// re-layout keeps the user's zoom and position.
		if (changed || !layoutDone) {
			fit();
		}
	}

	/**
	 * Fits the whole image into the view and centres it.
	 */
	private void fit() {
		Drawable drawable = getDrawable();
		// Nothing to fit yet, so layoutDone stays false and the next layout tries again.
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		imageWidth = drawable.getIntrinsicWidth();
		imageHeight = drawable.getIntrinsicHeight();
		// Drawables with no intrinsic size report -1 and are never fitted.
		if (imageWidth <= 0 || imageHeight <= 0) {
			return;
		}
		// Example: a 2000x1000 image in a 1000x1500 view gives min(0.5, 1.5) = 0.5. The image
		// fills the width, is 500 high and is centred.
		fitScale = Math.min(getWidth() / (float) imageWidth, getHeight() / (float) imageHeight);
		scale = fitScale;
		x = getWidth() / 2f;
		y = getHeight() / 2f;
		layoutDone = true;
		apply();
		if (gestureImageViewListener != null) {
			gestureImageViewListener.onScale(scale);
			gestureImageViewListener.onPosition(x, y);
		}
	}

	private void apply() {
		imageMatrix.reset();
		imageMatrix.postScale(scale, scale);
		// Scales about the image's top-left corner, then shifts that corner so the image centre
		// lands on x, y. Example: scale 0.5 on a 2000-wide image with x at 500 puts the left edge
		// at 500 - 500 = 0.
		imageMatrix.postTranslate(x - imageWidth * scale / 2f, y - imageHeight * scale / 2f);
		setImageMatrix(imageMatrix);
	}

	/**
	 * Sets the scale (kept between fitted and MAX_ZOOM times that) so that the image point under
	 * focusX, focusY stays there.
	 */
	private void scaleAround(float newScale, float focusX, float focusY) {
		// Clamped first, so at a limit the factor is 1 and x, y stay put. Example: going from
		// scale 1 to 2 with the focus at 100 and the centre at 300 moves the centre to 100 + 200*2
		// = 500, so the image point under 100 stays there.
		newScale = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, newScale));
		float factor = newScale / scale;
		x = focusX + (x - focusX) * factor;
		y = focusY + (y - focusY) * factor;
		scale = newScale;
		apply();
		if (gestureImageViewListener != null) {
			gestureImageViewListener.onScale(scale);
			gestureImageViewListener.onPosition(x, y);
		}
	}

	/**
	 * Moves the image, stopping where an edge would come into the view.
	 */
	private void moveBy(float dx, float dy) {
		x += dx;
		y += dy;
		// Clamping after each step means a drag past an edge stops at it, and reversing moves the
		// image straight away.
		keepInBounds();
		apply();
		if (gestureImageViewListener != null) {
			gestureImageViewListener.onPosition(x, y);
		}
	}

	private void keepInBounds() {
		x = boundedCentre(x, imageWidth * scale, getWidth());
		y = boundedCentre(y, imageHeight * scale, getHeight());
	}

	/**
	 * An image smaller than the view is centred; a larger one keeps covering the view.
	 */
	private static float boundedCentre(float centre, float size, float viewSize) {
		if (size <= viewSize) {
			return viewSize / 2f;
		}
		// Keeps the left edge (centre - size/2) at or before 0 and the right edge at or past
		// viewSize. Example: size 2000 in a 1000 view bounds the centre to 0..1000.
		return Math.max(viewSize - size / 2f, Math.min(size / 2f, centre));
	}

	private void zoomTo(float targetScale, float focusX, float focusY) {
		// Each frame zooms about the fixed focus and then re-clamps, so zooming out around a tap
		// near an edge leaves no gap. The onPosition in onComplete reports the clamped centre.
		animator.play(new ZoomAnimation(scale, targetScale, focusX, focusY, new ZoomAnimationListener() {
			@Override
			public void onZoom(float s, float fx, float fy) {
				scaleAround(s, fx, fy);
				keepInBounds();
				apply();
			}

			@Override
			public void onComplete() {
				if (gestureImageViewListener != null) {
					gestureImageViewListener.onPosition(x, y);
				}
			}
		}));
	}

	/**
	 * Glides the image back inside its bounds after a pinch left it out of them.
	 */
	private void settle() {
		// Pinch moves skip keepInBounds, so this is where the edge rule is restored, by gliding to
		// the nearest in-bounds centre.
		float toX = boundedCentre(x, imageWidth * scale, getWidth());
		float toY = boundedCentre(y, imageHeight * scale, getHeight());
		if (toX != x || toY != y) {
			animator.play(new MoveAnimation(toX - x, toY - y, new MoveAnimationListener() {
				@Override
				public void onMove(float xMoved, float yMoved) {
					x += xMoved;
					y += yMoved;
					apply();
					if (gestureImageViewListener != null) {
						gestureImageViewListener.onPosition(x, y);
					}
				}
			}));
		}
	}

	/**
	 * A zoomed image that can still move sideways keeps a surrounding pager from turning the
	 * page.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		// A negative direction asks whether the left edge is still left of 0; a positive one asks
		// whether the right edge is past the view width. False hands the drag to the pager.
		if (!layoutDone || imageWidth * scale <= getWidth()) {
			return false;
		}
		if (direction < 0) {
			return x - imageWidth * scale / 2f < 0;
		}
		return x + imageWidth * scale / 2f > getWidth();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!layoutDone) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Stops a running animation; a double tap may start a new one just below.
			animator.cancel();
		}
		// The detector sees every event before the manual handling below, so double taps and
		// flings are found alongside it.
		gestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			if (gestureImageViewListener != null) {
				gestureImageViewListener.onTouch(lastX, lastY);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() >= 2) {
				pinching = true;
				animator.cancel();
				lastDistance = distance(event);
				lastFocusX = (event.getX(0) + event.getX(1)) / 2f;
				lastFocusY = (event.getY(0) + event.getY(1)) / 2f;
				if (getParent() != null) {
					// Keeps a parent pager from treating the pinch as a page turn. The request is
					// released on up or cancel.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (pinching && event.getPointerCount() >= 2) {
				float distance = distance(event);
				float focusX = (event.getX(0) + event.getX(1)) / 2f;
				float focusY = (event.getY(0) + event.getY(1)) / 2f;
				// A zero spread would divide by zero, so that frame changes only the position.
				if (lastDistance > 0) {
					scaleAround(scale * distance / lastDistance, focusX, focusY);
				}
				// The two fingers moving together drag the image as well.
				x += focusX - lastFocusX;
				y += focusY - lastFocusY;
				apply();
				lastDistance = distance;
				lastFocusX = focusX;
				lastFocusY = focusY;
			} else if (!pinching) {
				// Moves by the change since the last event. After a pinch, lastX and lastY point
				// at the remaining finger, so the image does not jump.
				moveBy(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The pointer count still includes the finger being lifted, hence the minus one.
			if (event.getPointerCount() - 1 < 2) {
				pinching = false;
				// Go on dragging with the finger that stays.
				int remaining = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(remaining);
				lastY = event.getY(remaining);
				settle();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Both fingers lifting at once also ends the pinch and settles the image.
			if (pinching) {
				pinching = false;
				settle();
			}
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		// Every event is consumed, including the down, so the later moves and ups keep arriving
		// here.
		return true;
	}

	private static float distance(MotionEvent event) {
		// Only the first two pointers count, so a third finger does not change the pinch.
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Runs one Animation at a time, calling update about every 16 ms with the milliseconds since
	 * the last call, until it returns false.
	 */
	private class Animator implements Runnable {
		private Animation animation;
		private long lastTime;

		void play(Animation a) {
			// A new animation cancels the old one, so a zoom, a fling and a settle never run
			// together.
			cancel();
			animation = a;
			lastTime = SystemClock.uptimeMillis();
			postDelayed(this, 16);
		}

		void cancel() {
			removeCallbacks(this);
			animation = null;
		}

		@Override
		public void run() {
			if (animation == null) {
				return;
			}
			long now = SystemClock.uptimeMillis();
			// Uses the real elapsed time rather than the nominal 16 ms, so an animation keeps its
			// length when frames come late.
			long delta = now - lastTime;
			lastTime = now;
			if (animation.update(GestureImageView.this, delta)) {
				postDelayed(this, 16);
			} else {
				animation = null;
			}
		}
	}

	/**
	 * Changes the scale from one value to another over ZOOM_TIME ms around a fixed focus.
	 */
	private static class ZoomAnimation implements Animation {
		private static final float ZOOM_TIME = 200f;
		private final float fromScale, toScale, focusX, focusY;
		private final ZoomAnimationListener listener;
		private long elapsed = 0;

		ZoomAnimation(float fromScale, float toScale, float focusX, float focusY, ZoomAnimationListener listener) {
			this.fromScale = fromScale;
			this.toScale = toScale;
			this.focusX = focusX;
			this.focusY = focusY;
			this.listener = listener;
		}

		@Override
		public boolean update(GestureImageView view, long delta) {
			elapsed += delta;
			// Example: 100 ms into a zoom from 1 to 2.5, t is 0.5 and the scale is 1.75.
			float t = Math.min(1f, elapsed / ZOOM_TIME);
			// The last step lands exactly on toScale, so zooming back out ends at the fitted size.
			listener.onZoom(t >= 1f ? toScale : fromScale + (toScale - fromScale) * t, focusX, focusY);
			if (t >= 1f) {
				listener.onComplete();
				return false;
			}
			return true;
		}
	}

	/**
	 * Moves by a total distance over MOVE_TIME ms, reporting each step's part of it.
	 */
	private static class MoveAnimation implements Animation {
		private static final float MOVE_TIME = 150f;
		private final float totalX, totalY;
		private final MoveAnimationListener listener;
		private float movedX = 0, movedY = 0;
		private long elapsed = 0;

		MoveAnimation(float totalX, float totalY, MoveAnimationListener listener) {
			this.totalX = totalX;
			this.totalY = totalY;
			this.listener = listener;
		}

		@Override
		public boolean update(GestureImageView view, long delta) {
			elapsed += delta;
			float t = Math.min(1f, elapsed / MOVE_TIME);
			// Each step is the new running total minus what was already reported, so rounding
			// never builds up. Example: 150 px over 150 ms with 16 ms frames gives steps of 16 px
			// each, ending exactly at 150.
			float stepX = totalX * t - movedX;
			float stepY = totalY * t - movedY;
			movedX += stepX;
			movedY += stepY;
			listener.onMove(stepX, stepY);
			return t < 1f;
		}
	}
}
