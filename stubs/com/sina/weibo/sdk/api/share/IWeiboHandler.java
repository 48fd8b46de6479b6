package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo share SDK: what an app implements to be told how a share ended.
 */
public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
