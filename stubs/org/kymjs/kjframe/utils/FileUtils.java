package org.kymjs.kjframe.utils;

import android.app.ActivityThread;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Working replacement for the kjframe library's FileUtils: the app's save folders and writing
 * bitmaps into them. The save root is external storage when it is mounted, else the app's own
 * files folder.
 */
public final class FileUtils {

    private FileUtils() {
    }

    private static File getSaveRoot() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory();
        }
        // Falling back to the app's files folder is the stub's own: kjframe's FileUtils always
        // builds save paths on external storage.
        return ActivityThread.currentApplication().getFilesDir();
    }

    /** The folder folderName (may hold "/") under the save root, created if missing. */
    public static File getSaveFolder(String folderName) {
        File folder = new File(getSaveRoot(), folderName);
        folder.mkdirs();
        return folder;
    }

    /** The full path of fileName (may hold "/") under the save root; its folder is created. */
    public static String getSavePath(String fileName) {
        File file = new File(getSaveRoot(), fileName);
        file.getParentFile().mkdirs();
        return file.getAbsolutePath();
    }

    /**
     * Writes bitmap to filePath, as PNG when the path ends in ".png", else as JPEG of the given
     * quality (held to 0..100). Returns whether the file was written.
     */
    public static boolean bitmapToFile(Bitmap bitmap, String filePath, int quality) {
        File file = new File(filePath);
        file.getParentFile().mkdirs();
        Bitmap.CompressFormat format = filePath.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(format, Math.max(0, Math.min(100, quality)), out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
