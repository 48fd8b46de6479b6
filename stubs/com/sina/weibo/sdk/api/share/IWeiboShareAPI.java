package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Weibo share SDK: the share service as the app sees it.
 */
public interface IWeiboShareAPI {

    boolean registerApp();

    /** If intent carries a share answer, hands it to handler and returns true. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

    boolean isWeiboAppInstalled();

    boolean isWeiboAppSupportAPI();

    int getWeiboAppSupportAPI();

    /** Sends request; the answer comes back to activity when it is an IWeiboHandler.Response. */
    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
