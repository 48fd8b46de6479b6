/*
 * Crop screen view. setDrawable and setViewBottom store the image, the wanted frame size and the
 * covered bottom height, then mark the placement stale. place fits the image and centres the frame
 * on it, and onDraw, onTouchEvent and getCropImage each call it first while the view is marked.
 * Finger down picks a mode: resizing from a corner around the opposite anchor corner, or moving
 * from inside the frame. Later moves update mFrame, which drawing and cropping then read, with
 * mDrawableDst linking view pixels to image pixels.
 */
package com.drarolia.common.view.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows an image fitted into the view (above the part the bottom panel covers) with a crop frame
 * on it. Dragging inside the frame moves it, dragging a corner resizes it with the frame's aspect
 * ratio kept; the frame always stays on the image. getCropImage returns the part of the image
 * under the frame at the image's own resolution.
 */
public class CropImageView extends ImageView {

	/**
	 * Touch modes, kept in mode for the length of one gesture.
	 */
	private static final int NONE = 0;
	private static final int MOVE = 1;
	private static final int RESIZE = 2;

	private Drawable mDrawable;
	/** Where the image is drawn. */
	private final Rect mDrawableDst = new Rect();
	/** The crop frame, in view coordinates. */
	private final Rect mFrame = new Rect();
	private int mCropWidth;
	private int mCropHeight;
	/** Height at the bottom of the view that the button panel covers. */
	private int mViewBottom = 0;
	/** The image and frame are placed again at the next draw. */
	private boolean needPlace = true;

	private int mode = NONE;
	private float lastX, lastY;
	/** The corner that stays put while another corner is dragged. */
	private float anchorX, anchorY;
	/**
	 * 24 dp: how close to a corner a touch must land to start a resize; it is also the base for
	 * the size of the corner marks.
	 */
	private final float touchSlop;
	/**
	 * 40 dp: the shortest side resizing will shrink the frame to, unless the image itself is
	 * smaller.
	 */
	private final float minFrame;

	private final Paint dimPaint = new Paint();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
		minFrame = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		dimPaint.setColor(0x99000000);
		framePaint.setColor(0xFFFFFFFF);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f,
				getResources().getDisplayMetrics()));
		cornerPaint.setColor(0xFFFFFFFF);
		cornerPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * The image to crop and the crop frame's size in pixels (made smaller, same shape, if the
	 * image is shown smaller than that).
	 */
	public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
		mDrawable = drawable;
		mCropWidth = cropWidth;
		mCropHeight = cropHeight;
		// A new image drops the current frame; the next draw places both the image and the frame
		// again.
		needPlace = true;
		invalidate();
	}

	/**
	 * Height covered by the bottom panel; the image and the frame stay above it.
	 */
	public void setViewBottom(int viewBottom) {
		mViewBottom = viewBottom;
		needPlace = true;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		needPlace = true;
	}

	private int imageWidth() {
		// A BitmapDrawable's intrinsic size is scaled for screen density, so the bitmap's own
		// pixel size is used when there is one, which keeps crops at the image's resolution.
		if (mDrawable instanceof BitmapDrawable && ((BitmapDrawable) mDrawable).getBitmap() != null) {
			return ((BitmapDrawable) mDrawable).getBitmap().getWidth();
		}
		return mDrawable.getIntrinsicWidth();
	}

	private int imageHeight() {
		if (mDrawable instanceof BitmapDrawable && ((BitmapDrawable) mDrawable).getBitmap() != null) {
			return ((BitmapDrawable) mDrawable).getBitmap().getHeight();
		}
		return mDrawable.getIntrinsicHeight();
	}

	private boolean hasImage() {
		return mDrawable != null && imageWidth() > 0 && imageHeight() > 0;
	}

	/**
	 * Fits the image into the free area, centred, and centres the frame on it.
	 */
	private void place() {
		int availWidth = getWidth();
		int availHeight = getHeight() - mViewBottom;
		if (availWidth <= 0 || availHeight <= 0 || !hasImage()) {
			return;
		}
		// The image is fitted inside the free area. For example, a 1080 by 1920 view with 320 px
		// covered leaves 1080 by 1600. A 2000 by 1500 image then gets scale min(0.54, 1.07) = 0.54
		// and is drawn 1080 by 810, with its top at 395.
		float scale = Math.min(availWidth / (float) imageWidth(), availHeight / (float) imageHeight());
		int dw = Math.round(imageWidth() * scale);
		int dh = Math.round(imageHeight() * scale);
		int left = (availWidth - dw) / 2;
		int top = (availHeight - dh) / 2;
		mDrawableDst.set(left, top, left + dw, top + dh);

		// The frame keeps the crop shape and may shrink but never grows. A 600 by 600 crop fits
		// the 1080 by 810 image as is, so the frame is 600 by 600, centred at 540, 800, with its
		// top-left at 240, 500.
		float frameScale = Math.min(1f, Math.min(dw / (float) mCropWidth, dh / (float) mCropHeight));
		int fw = (int) (mCropWidth * frameScale);
		int fh = (int) (mCropHeight * frameScale);
		int fl = mDrawableDst.centerX() - fw / 2;
		int ft = mDrawableDst.centerY() - fh / 2;
		mFrame.set(fl, ft, fl + fw, ft + fh);
		needPlace = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (needPlace) {
			place();
		}
		// Nothing is drawn before the view has a size and an image, and needPlace stays true until
		// place succeeds.
		if (!hasImage() || mDrawableDst.isEmpty()) {
			return;
		}
		mDrawable.setBounds(mDrawableDst);
		mDrawable.draw(canvas);

		// Dim the image around the frame.
		Rect d = mDrawableDst;
		// The top and bottom bands span the image's full width, while the side bands cover only
		// the frame's rows, so no area is dimmed twice.
		canvas.drawRect(d.left, d.top, d.right, mFrame.top, dimPaint);
		canvas.drawRect(d.left, mFrame.bottom, d.right, d.bottom, dimPaint);
		canvas.drawRect(d.left, mFrame.top, mFrame.left, mFrame.bottom, dimPaint);
		canvas.drawRect(mFrame.right, mFrame.top, d.right, mFrame.bottom, dimPaint);

		canvas.drawRect(mFrame, framePaint);
		// Corner squares are a third of touchSlop in size; each reaches half that size outside the
		// frame and the whole size inside it.
		float c = touchSlop / 3;
		canvas.drawRect(mFrame.left - c / 2, mFrame.top - c / 2, mFrame.left + c, mFrame.top + c, cornerPaint);
		canvas.drawRect(mFrame.right - c, mFrame.top - c / 2, mFrame.right + c / 2, mFrame.top + c, cornerPaint);
		canvas.drawRect(mFrame.left - c / 2, mFrame.bottom - c, mFrame.left + c, mFrame.bottom + c / 2, cornerPaint);
		canvas.drawRect(mFrame.right - c, mFrame.bottom - c, mFrame.right + c / 2, mFrame.bottom + c / 2, cornerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (needPlace) {
			place();
		}
		if (!hasImage() || mFrame.isEmpty()) {
			return super.onTouchEvent(event);
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			lastY = y;
			mode = NONE;
			// Corners are tested before the interior, so a touch near a corner starts a resize
			// even when it lands inside the frame. The anchor is always the opposite corner.
			if (near(x, y, mFrame.left, mFrame.top)) {
				startResize(mFrame.right, mFrame.bottom);
			} else if (near(x, y, mFrame.right, mFrame.top)) {
				startResize(mFrame.left, mFrame.bottom);
			} else if (near(x, y, mFrame.left, mFrame.bottom)) {
				startResize(mFrame.right, mFrame.top);
			} else if (near(x, y, mFrame.right, mFrame.bottom)) {
				startResize(mFrame.left, mFrame.top);
			} else if (mFrame.contains((int) x, (int) y)) {
				mode = MOVE;
			}
			// Finger down is always consumed, so the view receives the rest of the gesture. A
			// gesture that starts away from the frame and its corners keeps mode NONE and changes
			// nothing.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mode == MOVE) {
				moveFrame(Math.round(x - lastX), Math.round(y - lastY));
			} else if (mode == RESIZE) {
				resizeFrame(x, y);
			}
			// The last position is updated after every move, so each move shifts the frame only by
			// the step since the previous event.
			lastX = x;
			lastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			return true;
		}
		return super.onTouchEvent(event);
	}

	private boolean near(float x, float y, float cornerX, float cornerY) {
		return Math.abs(x - cornerX) <= touchSlop && Math.abs(y - cornerY) <= touchSlop;
	}

	private void startResize(float fixedX, float fixedY) {
		mode = RESIZE;
		anchorX = fixedX;
		anchorY = fixedY;
	}

	/**
	 * Moves the frame, stopping at the image's edges.
	 */
	private void moveFrame(int dx, int dy) {
		// dx is held between the gaps to the image's edges: with the frame 10 px from the image's
		// left edge, a dx of -30 becomes -10.
		dx = Math.max(mDrawableDst.left - mFrame.left, Math.min(mDrawableDst.right - mFrame.right, dx));
		dy = Math.max(mDrawableDst.top - mFrame.top, Math.min(mDrawableDst.bottom - mFrame.bottom, dy));
		mFrame.offset(dx, dy);
	}

	/**
	 * Spans the frame from the anchor corner towards the finger, keeping its aspect ratio, no
	 * smaller than minFrame and not past the image's edges.
	 */
	private void resizeFrame(float x, float y) {
		float ratio = mCropWidth / (float) mCropHeight;
		// The direction is taken from the finger's position against the anchor, so dragging past
		// the anchor flips the frame to the other side of it.
		boolean toRight = x >= anchorX;
		boolean toBottom = y >= anchorY;
		float maxW = toRight ? mDrawableDst.right - anchorX : anchorX - mDrawableDst.left;
		float maxH = toBottom ? mDrawableDst.bottom - anchorY : anchorY - mDrawableDst.top;
		float w = Math.abs(x - anchorX);
		float h = Math.abs(y - anchorY);
		// The larger pull decides the size.
		if (w / ratio > h) {
			h = w / ratio;
		} else {
			w = h * ratio;
		}
		float min = minFrame;
		// Raising w to minFrame times max(1, ratio) keeps the shorter side at minFrame or more.
		// The image-edge limits below are applied afterwards and take precedence over this
		// minimum.
		w = Math.max(w, min * Math.max(1f, ratio));
		h = w / ratio;
		if (w > maxW) {
			w = maxW;
			h = w / ratio;
		}
		if (h > maxH) {
			h = maxH;
			w = h * ratio;
		}
		int left = (int) (toRight ? anchorX : anchorX - w);
		int top = (int) (toBottom ? anchorY : anchorY - h);
		mFrame.set(left, top, left + (int) w, top + (int) h);
	}

	/**
	 * The part of the image under the frame, at the image's resolution; null without an image.
	 */
	public Bitmap getCropImage() {
		if (needPlace) {
			place();
		}
		if (!hasImage() || mDrawableDst.isEmpty() || mFrame.isEmpty()) {
			return null;
		}
		// View pixels and image pixels differ by a single factor, because place kept the image's
		// shape. Continuing the example, the factor is 2000/1080, about 1.85, which turns the
		// frame at 240, 500 of size 600 into x 444, y 194, and w and h of 1111.
		float scale = imageWidth() / (float) mDrawableDst.width();
		int x = Math.max(0, Math.round((mFrame.left - mDrawableDst.left) * scale));
		int y = Math.max(0, Math.round((mFrame.top - mDrawableDst.top) * scale));
		// Width and height are clipped so that rounding cannot reach past the image's right or
		// bottom edge.
		int w = Math.min(imageWidth() - x, Math.round(mFrame.width() * scale));
		int h = Math.min(imageHeight() - y, Math.round(mFrame.height() * scale));
		if (w <= 0 || h <= 0) {
			return null;
		}
		if (mDrawable instanceof BitmapDrawable && ((BitmapDrawable) mDrawable).getBitmap() != null) {
			return Bitmap.createBitmap(((BitmapDrawable) mDrawable).getBitmap(), x, y, w, h);
		}
		// Other drawables are drawn at their intrinsic size onto a new bitmap, shifted by the crop
		// origin, and afterwards get their on-screen bounds back.
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.translate(-x, -y);
		mDrawable.setBounds(0, 0, imageWidth(), imageHeight());
		mDrawable.draw(canvas);
		mDrawable.setBounds(mDrawableDst);
		return out;
	}
}
