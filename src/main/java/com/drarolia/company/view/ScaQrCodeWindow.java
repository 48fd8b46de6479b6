/*
 * Shows a centered dialog holding a sign-in QR code for one staff member and job. showSheet stores
 * the context and dialog in fields and asks the server to generate the code. It sends the company
 * id from the "uid" preference plus the given uid and job_id, then inflates the layout.
 * httpCallBack reads qrcode_src from the response and loads that image into checkin_qrcode through
 * the application's image loader. Request errors and failures close the dialog, and so do image
 * load failures and cancellations.
 */
package com.drarolia.company.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.drarolia.BaseApplication;
import com.drarolia.R;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.SharedPreferencesUtils;

import org.kymjs.kjframe.http.HttpParams;

/**
 * 签到二维码
 */
public class ScaQrCodeWindow {
	/**
	 * Kept in a field so the HTTP and image callbacks can dismiss the dialog from the latest
	 * showSheet call.
	 */
	private Dialog dlg;
	private Context context;
	/**
	 * Target of the QR image; it is assigned in showSheet and read by the callback.
	 */
	private ImageView checkin_qrcode;

	public Dialog showSheet(Context context,String uid,String job_id) {
		this.context = context;
		dlg = new Dialog(context, R.style.ActionDialog);
		HttpParams params = new HttpParams();
		// ent_id is the logged-in company's stored uid, while the uid parameter is the staff
		// member passed in.
		params.put("ent_id", (String) SharedPreferencesUtils.getParam(context,"uid", ""));
		params.put("uid"	,uid);
		params.put("job_id", job_id);
		MyHttpRequester.doCorpGenerateSignQRcode(context,params,httpCallBack);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.corp_qrcode_checkin_dialog,null);
		ImageView btn_close = (ImageView) layout.findViewById(R.id.btn_close);
		this.checkin_qrcode = (ImageView)layout.findViewById(R.id.checkin_qrcode);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		Window w = dlg.getWindow();
		android.view.WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.gravity = Gravity.CENTER;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}
	
	private MyHttpCallBack httpCallBack = new MyHttpCallBack() {

		@Override
		public void onCallback(String tag, JsonObject obj) {
			super.onCallback(tag, obj);
			// A missing key and an empty value both only show a toast; the dialog stays open with
			// no image.
			if (!obj.has("qrcode_src")) {
				Toast.makeText(context, "二维码地址为空", Toast.LENGTH_SHORT).show();
			} else {
				String qrcode_src = obj.get("qrcode_src").getAsString();
				if (TextUtils.isEmpty(qrcode_src)) {
					Toast.makeText(context, "二维码地址为空", Toast.LENGTH_SHORT).show();
				} else {
					BaseApplication.mImageLoader.displayImage(qrcode_src, checkin_qrcode, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							
						}
						
						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							// Failure and cancellation both show a toast and close the dialog,
							// since there is no code to show.
							Toast.makeText(context, "二维码加载出错", Toast.LENGTH_SHORT).show();
							dlg.dismiss();
						}
						
						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap loadBitmap) {
							// Sets the loaded bitmap on the view directly once loading completes.
							checkin_qrcode.setImageBitmap(loadBitmap);
						}
						
						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							Toast.makeText(context, "二维码加载出错", Toast.LENGTH_SHORT).show();
							dlg.dismiss();							
						}
					});
				}
			}
		}

		@Override
		public void onError(String tag, String message) {
			super.onError(tag, message);
			// A request error closes the dialog; a failure below does the same.
			dlg.dismiss();
		}

		@Override
		public void onFailure(String tag, int errorNo, String strMsg) {
			super.onFailure(tag, errorNo, strMsg);
			dlg.dismiss();
		}

	};	
}
