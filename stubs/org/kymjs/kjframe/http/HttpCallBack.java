package org.kymjs.kjframe.http;

/**
 * Working replacement for the kjframe library's HttpCallBack, in the form the app's adapted copy
 * had: the request tag comes back with every answer. KJHttp calls it on the main thread.
 */
public class HttpCallBack {

    /** The reply body of a request that answered with a 2xx status. */
    public void onSuccess(String tag, String t) {
    }

    /** errorNo is the HTTP status, or -1 when no reply came; strMsg tells what went wrong. */
    public void onFailure(String tag, int errorNo, String strMsg) {
    }

    /** Drops a leading byte order mark (U+FEFF) from a reply text. */
    public static String removeBOM(String data) {
        if (data != null && data.startsWith("\uFEFF")) {
            return data.substring(1);
        }
        return data;
    }
}
