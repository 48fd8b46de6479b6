package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Collections;

/**
 * Stand-in for the QQ open SDK. There is no QQ client: every share is accepted, and the listener
 * given with it is told so (onComplete with {"ret":0}) on the main thread. No QQ screen is
 * started, so no activity result ever belongs to the stand-in.
 */
public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Shares params (a web page) to a QQ chat. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        // activity and params are never read, while the real QQ SDK opens the QQ client's share
        // screen with them.
        answer(listener);
    }

    /** Shares params (a web page) to the QQ zone. */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(listener);
    }

    /**
     * Hands an activity result from a QQ screen to listener; returns whether it was one. The
     * stand-in starts no QQ screen, so this is always false.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private void answer(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
            }
        });
    }
}
