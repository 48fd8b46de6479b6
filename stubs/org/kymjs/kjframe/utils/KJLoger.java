package org.kymjs.kjframe.utils;

import android.util.Log;

/**
 * Working replacement for the kjframe library's KJLoger: debug lines go to android.util.Log.
 */
public final class KJLoger {

    private static final String TAG = "KJLoger";

    private KJLoger() {
    }

    public static void debug(String msg) {
        // The stub always logs, while kjframe's KJLoger logs only while its debug switch is on.
        Log.d(TAG, msg);
    }
}
