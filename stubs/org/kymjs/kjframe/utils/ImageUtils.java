package org.kymjs.kjframe.utils;

import android.graphics.Bitmap;

/**
 * Working replacement for the kjframe library's ImageUtils: bitmap scaling.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Scales bitmap to width x height. With isAdjust the sides keep their ratio and the result
     * fits inside width x height (a 400x200 bitmap reduced to 100x100 gives 100x50); without it
     * the bitmap is stretched to exactly width x height.
     */
    public static Bitmap reduce(Bitmap bitmap, int width, int height, boolean isAdjust) {
        int w = width;
        int h = height;
        if (isAdjust) {
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            w = Math.max(1, Math.round(bitmap.getWidth() * scale));
            h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        }
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
