package org.kymjs.kjframe.utils;

import android.os.Build;

/**
 * Working replacement for the kjframe library's SystemTool: facts about the device.
 */
public final class SystemTool {

    private SystemTool() {
    }

    /** The Android release the device runs, e.g. "15". */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
