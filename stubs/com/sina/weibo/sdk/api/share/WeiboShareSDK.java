package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Weibo share SDK. There is no Weibo client: the stand-in acts as an installed
 * client that accepts every share and answers errCode 0, delivered on the main thread to the
 * sending activity through handleWeiboResponse, as the client's return would be.
 */
public class WeiboShareSDK {

    private static final String EXTRA_ERRCODE = "weibo_standin_errcode";
    private static final String EXTRA_TRANSACTION = "weibo_standin_transaction";
    /** The support level the stand-in client reports. */
    private static final int SUPPORT_API = 10351;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {

            @Override
            public boolean registerApp() {
                // Registers nothing and always succeeds, while the real SDK's registerApp
                // registers the app key with the Weibo client.
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
                    return false;
                }
                BaseResponse resp = new BaseResponse();
                resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, 2);
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResponse(resp);
                return true;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                // This is a fixed answer, as are the two below it, while the real SDK asks the
                // installed Weibo client and reports false when there is none.
                return true;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return true;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return SUPPORT_API;
            }

            @Override
            public boolean sendRequest(final Activity activity, SendMultiMessageToWeiboRequest request) {
                final Intent answer = new Intent();
                answer.putExtra(EXTRA_ERRCODE, 0);
                answer.putExtra(EXTRA_TRANSACTION, request.transaction);
                // No Weibo client is started: the success answer is posted straight back, whereas
                // the real client's answer comes back as a new intent that the app hands to
                // handleWeiboResponse.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity instanceof IWeiboHandler.Response) {
                            handleWeiboResponse(answer, (IWeiboHandler.Response) activity);
                        }
                    }
                });
                return true;
            }
        };
    }
}
