/*
 * Universal Image Loader displayer that wraps each loaded bitmap in a CircleDrawable and hands it
 * to the target view. CircleDrawable paints a circle through a BitmapShader. Whenever its bounds
 * change, it recomputes the centre and radius and sets the shader matrix that scales and centres
 * the bitmap on that circle. draw then only fills the circle.
 */
package com.drarolia.common.view.circleimage;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Image loader displayer that shows the bitmap cut to a circle. The circle is centred in the
 * view's bounds and kept margin pixels away from their shorter side; the bitmap is scaled to
 * fill it, cutting off what sticks out.
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {

	protected final int margin;

	public CircleBitmapDisplayer(int marginPixels) {
		this.margin = marginPixels;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageDrawable(new CircleDrawable(bitmap, margin));
	}

	/**
	 * Draws the bitmap through a shader into a circle that fits the drawable's bounds.
	 */
	private static class CircleDrawable extends Drawable {

		private final Bitmap bitmap;
		private final int margin;
		private final BitmapShader bitmapShader;
		private final Paint paint;
		private float radius;
		private float centerX;
		private float centerY;

		CircleDrawable(Bitmap bitmap, int margin) {
			this.bitmap = bitmap;
			this.margin = margin;
			// CLAMP repeats edge pixels outside the bitmap. Because the scaled bitmap's shorter
			// side matches the diameter, the circle always stays inside the image.
			bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setShader(bitmapShader);
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			centerX = bounds.exactCenterX();
			centerY = bounds.exactCenterY();
			// Half the shorter side less the margin, never negative: bounds of 200 by 150 with
			// margin 5 give a radius of 70.
			radius = Math.max(0, Math.min(bounds.width(), bounds.height()) / 2f - margin);

			// Scale the bitmap so its shorter side covers the circle's diameter, centred on it.
			float diameter = radius * 2;
			// Continuing the example, a 400 by 300 bitmap gets scale 140/300, about 0.47, and
			// becomes about 187 by 140. It is then moved so its centre meets the circle's centre,
			// and the overhang at the sides falls outside the circle.
			float scale = diameter / Math.min(bitmap.getWidth(), bitmap.getHeight());
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			matrix.postTranslate(centerX - bitmap.getWidth() * scale / 2f,
					centerY - bitmap.getHeight() * scale / 2f);
			bitmapShader.setLocalMatrix(matrix);
		}

		@Override
		public void draw(Canvas canvas) {
			canvas.drawCircle(centerX, centerY, radius, paint);
		}

		@Override
		public int getIntrinsicWidth() {
			return bitmap.getWidth();
		}

		@Override
		public int getIntrinsicHeight() {
			return bitmap.getHeight();
		}

		@Override
		public int getOpacity() {
			// Everything outside the circle is left transparent.
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}
	}
}
