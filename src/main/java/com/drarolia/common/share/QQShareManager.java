/*
 * Keeps one Tencent client, created from the application context, behind a synchronized lazy
 * singleton. shareByQQ copies the page fields into a Bundle and sends it to QQ or the QQ zone with
 * the shared iUiListener. That listener turns the three outcomes into codes 0, 1 and 2 for
 * whichever QQShareResponse was set last. Because the singleton outlives screens, a response set
 * by one screen keeps receiving outcomes until another replaces it.
 */
package com.drarolia.common.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ分享
 * <p>
 * Shares a web page to QQ. The outcome goes to the QQShareResponse set last.
 */
public class QQShareManager {

    private static final String QQ_APP_ID = "QQ_APP_ID_PLACEHOLDER";
    /** shareByQQ's shareType for the QQ zone; any other shares to a QQ chat. */
    private static final int QQ_SHARE_TYPE_ZONE = 2;

    /**
     * Created on the first getInstance call. Later calls ignore the context they pass.
     */
    private static QQShareManager instance;

    private final Tencent tencent;
    /**
     * Only one response is held: setting a new one replaces the old, and null silences outcomes.
     */
    private QQShareResponse qqShareResponse;

    /**
     * 分享结果: code 0 shared, 1 cancelled, 2 failed.
     */
    public interface QQShareResponse {
        void respCode(int code);
    }

    /**
     * Receives the share's outcome; screens also hand it to Tencent.onActivityResultData.
     */
    public IUiListener iUiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            respond(0);
        }

        @Override
        public void onCancel() {
            respond(1);
        }

        @Override
        public void onError(UiError error) {
            respond(2);
        }
    };

    private QQShareManager(Context context) {
        // The application context keeps the long-lived singleton from holding on to an activity.
        tencent = Tencent.createInstance(QQ_APP_ID, context.getApplicationContext());
    }

    public static synchronized QQShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new QQShareManager(context);
        }
        return instance;
    }

    public void setOnQQShareResponse(QQShareResponse qqShareResponse) {
        this.qqShareResponse = qqShareResponse;
    }

    private void respond(int code) {
        if (qqShareResponse != null) {
            qqShareResponse.respCode(code);
        }
    }

    /**
     * 分享的网页: title, summary, link and picture address.
     */
    public class ShareContentWebpage {
        private final String title;
        private final String summary;
        private final String targetUrl;
        private final String imageUrl;

        public ShareContentWebpage(String title, String summary, String targetUrl, String imageUrl) {
            this.title = title;
            this.summary = summary;
            this.targetUrl = targetUrl;
            this.imageUrl = imageUrl;
        }
    }

    /**
     * 分享网页. shareType 2 shares to the QQ zone, any other to a QQ chat.
     */
    public void shareByQQ(Activity activity, ShareContentWebpage page, int shareType) {
        Bundle params = new Bundle();
        // Values go into the Bundle as given, without checks or defaults.
        params.putString("title", page.title);
        params.putString("summary", page.summary);
        params.putString("targetUrl", page.targetUrl);
        params.putString("imageUrl", page.imageUrl);
        // Both calls report to the same iUiListener, so the response codes mean the same for
        // either target.
        if (shareType == QQ_SHARE_TYPE_ZONE) {
            tencent.shareToQzone(activity, params, iUiListener);
        } else {
            tencent.shareToQQ(activity, params, iUiListener);
        }
    }
}
