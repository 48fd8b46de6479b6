/*
 * Shares a fixed title, the shareMsg intent extra, a link and a bundled logo image through the
 * Weibo share SDK, then shows the outcome and closes. onCreate creates and registers
 * mWeiboShareAPI, checks that the client is installed and new enough, and calls sendMultiMessage,
 * which packs the text and image into one request. The client's reply comes back as an intent:
 * through onNewIntent, or through onCreate when the page was recreated. handleWeiboResponse passes
 * it to onResponse, which shows a toast and finishes.
 */
package com.drarolia.applicants.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import com.drarolia.R;
import com.drarolia.common.BaseActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 分享
 * 
 */
@SuppressLint("NewApi")
public class StaffShareEmptyActivity extends BaseActivity implements IWeiboHandler.Response {
	private String shareMsg;
	/**
	 * Created in onCreate and used again by onNewIntent and sendMultiMessage, so it must exist
	 * before either runs.
	 */
	private IWeiboShareAPI mWeiboShareAPI = null;
	private boolean isInstalledWeibo;
	private int supportApiLevel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareMsg = getIntent().getStringExtra("shareMsg");

		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(StaffShareEmptyActivity.this, "WEIBO_APP_KEY_PLACEHOLDER");

		// registerApp runs before any request is sent, so the client knows the key the request
		// comes from.
		mWeiboShareAPI.registerApp();
		// 页面重建时，处理微博客户端返回的数据。
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}

		isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
		supportApiLevel = mWeiboShareAPI.getWeiboAppSupportAPI();
		
		if (isInstalledWeibo) {
			if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
				// Below this level nothing is sent and no toast appears, so the empty page stays
				// open.
				if (supportApiLevel >= 10351 ) {
					// sendMultiMessage joins the three parts with no separator, so the title's
					// trailing " - " and the "\n" after shareMsg set the layout: title and message
					// on one line, link on the next.
					sendMultiMessage("找兼职就上Easy兼职 - ", shareMsg + "\n","http://apk.hiapk.com/appinfo/com.drarolia");
				}
			} else {
				Toast.makeText(this, "SDK不支持", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "没有安装新浪微博客户端", Toast.LENGTH_LONG).show();
		}

	}

	

	

	/**
	 * @see {@link Activity#onNewIntent}
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数来接收微博客户端返回的数据；执行成功，返回 true，并调用
		// {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	/**
	 * 接收微博客户端返回的分享结果，提示后关闭页面。
	 * 
	 * @param baseResp
	 *            微博响应数据对象
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes other than 0, 1 and 2 show no toast.
		switch (baseResp.errCode) {
			case 0:
				Toast.makeText(this, "分享成功！", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(this, "错误", Toast.LENGTH_SHORT).show();
				break;
		}

		// Runs for every response code, so any reply from the client closes the page.
		finish();
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 */
	
	private void sendMultiMessage(String ShareTitle, String ShareDescription, String Url) {
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// Order of the joined text is title, then description, then link.
		weiboMessage.textObject = getTextObj(ShareTitle + ShareDescription + Url);
		weiboMessage.imageObject = getImageObj();

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(this, request);
	}

	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj(String SharedText) {
		TextObject textObject = new TextObject();
		textObject.text = SharedText;
		return textObject;
	}

	/**
	 * 创建图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		Drawable draw = this.getResources().getDrawable(R.drawable.ic_share_logo);
		// The cast needs ic_share_logo to be a bitmap image; any other drawable type throws
		// ClassCastException here.
		BitmapDrawable bd = (BitmapDrawable) draw;
		Bitmap bitmap = bd.getBitmap();

		imageObject.setImageObject(bitmap);
		return imageObject;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data closes the page; a result with data leaves it open.
		if (data == null) {
			finish();
		}
	}

}
