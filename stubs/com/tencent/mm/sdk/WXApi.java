package com.tencent.mm.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the WeChat open SDK, in an own small form: sign-in and web page shares. There is
 * no WeChat client: it acts as one whose user accepts every request. Each answer reaches the
 * given handler on the main thread. A sign-in hands over the account's unionid at once (the real
 * service gives a code that the app trades for it); the stand-in's account is one per install, a
 * random id kept in its own preferences.
 */
public class WXApi {

    public static final int ERR_OK = 0;
    /** Share to a chat. */
    public static final int SCENE_SESSION = 0;
    /** Share to the friends' circle. */
    public static final int SCENE_TIMELINE = 1;

    /** Told how a request ended. */
    public interface EventHandler {
        void onResp(Resp resp);
    }

    public static class Resp {
        public int errCode;
        /** The signed-in account's unionid; null in the answer to a share. */
        public String unionid;
    }

    private final Context context;

    private WXApi(Context context) {
        this.context = context.getApplicationContext();
    }

    public static WXApi createWXAPI(Context context, String appId) {
        return new WXApi(context);
    }

    /** Asks the user to sign in with the app (scope e.g. "snsapi_userinfo"). */
    public void sendAuthReq(String scope, String state, EventHandler handler) {
        SharedPreferences sp = context.getSharedPreferences("weixin_standin", Context.MODE_PRIVATE);
        String unionid = sp.getString("unionid", "");
        if (unionid.length() == 0) {
            unionid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("unionid", unionid).commit();
        }
        Resp resp = new Resp();
        resp.errCode = ERR_OK;
        resp.unionid = unionid;
        answer(handler, resp);
    }

    /** Shares a web page link with title, description and thumbnail to scene. */
    public void sendWebpage(String title, String description, String url, Bitmap thumb, int scene,
                            EventHandler handler) {
        // Title, description, url, thumb and scene are never read and nothing is shared, whereas
        // the real WeChat SDK hands the page to the WeChat client.
        Resp resp = new Resp();
        resp.errCode = ERR_OK;
        answer(handler, resp);
    }

    private void answer(final EventHandler handler, final Resp resp) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onResp(resp);
            }
        });
    }
}
