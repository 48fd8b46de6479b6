/*
 * Holds the application context and one WXApi client behind a synchronized lazy singleton.
 * shareByWeixin decodes the page's drawable into a thumbnail, picks the chat or timeline scene and
 * shows the outcome as a toast. weixinLogin asks for user-info consent and looks up the login
 * screen through StaffLoginActivity.getInstance in its callback. On success it passes the unionid;
 * otherwise it closes that screen's dialog. So the login screen has to be open when the reply
 * comes.
 */
package com.drarolia.common.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.drarolia.applicants.activity.StaffLoginActivity;
import com.tencent.mm.sdk.WXApi;

/**
 * 微信分享与登录
 * <p>
 * Shares a web page to a Weixin chat or to the friends' circle, and signs in with Weixin: the
 * unionid of the signed-in account goes to StaffLoginActivity.verifyWeixin.
 */
public class WeixinShareManager {

    private static final String WEIXIN_APP_ID = "WEIXIN_APP_ID_PLACEHOLDER";

    private static WeixinShareManager instance;

    /**
     * The application context lets the singleton keep no activity alive and still show toasts from
     * callbacks.
     */
    private final Context context;
    private final WXApi wxApi;

    private WeixinShareManager(Context context) {
        this.context = context.getApplicationContext();
        wxApi = WXApi.createWXAPI(this.context, WEIXIN_APP_ID);
    }

    public static synchronized WeixinShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeixinShareManager(context);
        }
        return instance;
    }

    /**
     * 分享的网页: title, text, link, and the picture shown with it (a drawable id).
     */
    public class ShareContentWebpage {
        private final String title;
        private final String content;
        private final String url;
        private final int pictureResource;

        public ShareContentWebpage(String title, String content, String url, int pictureResource) {
            this.title = title;
            this.content = content;
            this.url = url;
            this.pictureResource = pictureResource;
        }
    }

    /**
     * 分享网页. shareType 1 shares to the friends' circle, 0 to a chat. The outcome shows as a
     * toast.
     */
    public void shareByWeixin(ShareContentWebpage page, int shareType) {
        // The thumbnail is decoded again from the resource on every share.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), page.pictureResource);
        // Any shareType other than 1, not only 0, goes to a chat.
        int scene = shareType == 1 ? WXApi.SCENE_TIMELINE : WXApi.SCENE_SESSION;
        wxApi.sendWebpage(page.title, page.content, page.url, thumb, scene, new WXApi.EventHandler() {
            @Override
            public void onResp(WXApi.Resp resp) {
                // Only ERR_OK counts as shared. Every other code, cancel included, shows the
                // failure toast.
                Toast.makeText(context, resp.errCode == WXApi.ERR_OK ? "分享成功" : "分享失败",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 微信登录. On consent the unionid goes to the open StaffLoginActivity's verifyWeixin;
     * otherwise that screen's loading dialog is closed.
     */
    public void weixinLogin() {
        wxApi.sendAuthReq("snsapi_userinfo", "weixin_login", new WXApi.EventHandler() {
            @Override
            public void onResp(WXApi.Resp resp) {
                // The login screen is looked up when the reply arrives, not when the request is
                // sent.
                StaffLoginActivity login = StaffLoginActivity.getInstance();
                if (resp.errCode == WXApi.ERR_OK) {
                    login.verifyWeixin(resp.unionid);
                } else {
                    // On failure, closing the dialog lets the user try to sign in again.
                    login.weixinTipsDialog.dismiss();
                    Toast.makeText(context, "微信登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
