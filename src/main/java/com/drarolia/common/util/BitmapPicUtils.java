/*
 * Static helpers that build new bitmaps by drawing a source through a mask or a matrix, turn
 * drawables grey, and read a photo's EXIF rotation. The degrees from readPictureDegree are the
 * angle that rotaingImageView takes, so a photo can be turned upright.
 */
package com.drarolia.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Picture helpers: rounded copies, a grey drawable and the rotation of a photo.
 */
public class BitmapPicUtils {

	/**
	 * Copy of the bitmap with its corners rounded by the given radius in pixels.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		// ARGB_8888 keeps an alpha channel, which the transparent corners need.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// The canvas is first cleared to full transparency, so everything outside the mask stays
		// see-through.
		canvas.drawARGB(0, 0, 0, 0);
		// The rounded rectangle is drawn first as the mask, with the same radius on x and y.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// SRC_IN keeps the source's pixels only where the mask was drawn, which cuts the corners
		// away.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Round copy of the bitmap: the largest centred circle.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// e.g. a 200x300 bitmap gives size 200, left 0 and top 50, so the middle 200x200 square is
		// the part that gets circled.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The source rect picks the centred square, and the destination rect fills the whole
		// output.
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/**
	 * Grey version of the drawable, for things that can no longer be used.
	 */
	public static Drawable setDrawableToGrey(Drawable drawable) {
		// mutate gives this drawable its own state, so the filter does not grey other drawables
		// that share the same constant state.
		Drawable grey = drawable.mutate();
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 maps every colour to its grey.
		matrix.setSaturation(0);
		grey.setColorFilter(new ColorMatrixColorFilter(matrix));
		return grey;
	}

	/**
	 * Rotation in degrees recorded in the photo file's EXIF data: 0, 90, 180 or 270.
	 */
	public static int readPictureDegree(String path) {
		// Stays 0 when the file can't be read or the orientation is any other value, mirrored ones
		// included.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Copy of the bitmap turned by angle degrees.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// createBitmap sizes the result to the rotated bounds, so 90 degrees turns 400x300 into
		// 300x400; the final true filters the pixels.
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
