/*
 * Turns each successful HTTP response body into a JSON object and routes it by its errorNum,
 * message and data fields. It first dismisses MyHttpRequester's shared tips dialog. Then it calls
 * an onCallback overload, shows a re-login sheet, shows a resume-edit prompt, or shows a toast and
 * calls onError. Any exception while parsing or dispatching, including one thrown by a subclass
 * callback, becomes onFailure with code 100. Subclasses override the empty hooks, and setContext
 * must be called before a response arrives, because toasts, sheets and Activity casts all use
 * context.
 */
package com.drarolia.common.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.drarolia.R;
import com.drarolia.applicants.activity.ChooseEnterActivity;
import com.drarolia.applicants.activity.StaffLoginActivity;
import com.drarolia.applicants.activity.StaffSettingEditVitaeActivity;
import com.drarolia.applicants.view.ActionCrashComfirmSheet;
import com.drarolia.applicants.view.ActionReLoginComfirmSheet;
import com.drarolia.common.Constants;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.NetUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.company.activity.CorpLoginActivity;

import org.kymjs.kjframe.http.HttpCallBack;

/**
 * desc: 自定义HttpCallBack
 *
 */
public class MyHttpCallBack extends HttpCallBack {

    /**
     * Stays null until setContext is called. The re-login and resume branches cast it to Activity,
     * so there it must be an Activity.
     */
    protected Context context;
    public void setContext(Context context) {
        this.context = context;
    }

	/**
	 * Trims src, then keeps stripping single leading or trailing spaces, trimming again each time,
	 * until none remain.
	 */
	private String replaceBlank(String src) {
		String temp = src.trim();
		while (temp.startsWith(" ")) {
			temp = temp.substring(1, temp.length()).trim();
		}
		while (temp.endsWith(" ")) {
			temp = temp.substring(0, temp.length() - 1).trim();
		}
		return temp;
	}

    @Override
    public void onSuccess(String tag, String t) {
        super.onSuccess(tag, t);
        try {
            // Both keys must be present for either to be read. Otherwise errorNum keeps -999 and
            // message stays empty for the branches below.
            int errorNum = -999;
            String message = "";
            JsonParser parser = new JsonParser();
            // A body that is not a JSON object makes parse or getAsJsonObject throw, which the
            // catch turns into onFailure(tag, 100, "server error").
            JsonObject rootObejct = parser.parse(t).getAsJsonObject();
            if (rootObejct.has("errorNum") && rootObejct.has("message")) {
                errorNum = rootObejct.get("errorNum").getAsInt();
                message = rootObejct.get("message").getAsString();
            }

			// The dialog is dismissed before dispatch, and each link is checked for null so this
			// also works when no dialog was shown.
			if (MyHttpRequester.getTipsDialog() != null && MyHttpRequester.getTipsDialog().getDialog() != null
					&& MyHttpRequester.getTipsDialog().getDialog().isShowing()) {
				MyHttpRequester.getTipsDialog().dismiss();
			}

			if (errorNum == NetConstants.ErrorCode.SUCCESS_CODE) {
                // On success without data no callback runs at all. data that is neither an array
                // nor an object makes getAsJsonObject throw, which ends in onFailure.
                if (rootObejct.has("data")) {
                    if (rootObejct.get("data").isJsonArray()) {
                        onCallback(tag, rootObejct.get("data").getAsJsonArray());
                    } else {
                        onCallback(tag, rootObejct.get("data").getAsJsonObject());
                    }
                }
            } else if (errorNum == 1 || errorNum == 2) {
				// errorNum 1 or 2 means the session has expired. Confirming the sheet logs out,
				// then opens a login screen chosen by the stored mode.
				ActionReLoginComfirmSheet.showSheet(context,
                        "登录超时，请重新登录", "重新登录",
                        new ActionReLoginComfirmSheet.OnReLoginConfirmSelected() {
                            @Override
                            public void onConfirm(int whichButton) {

                                ActivityStackControlUtil.logout();
                                // The "mode" preference defaults to 0. Staff mode goes to
                                // StaffLoginActivity and corp mode to CorpLoginActivity, both with
                                // isLogout true. Any other value goes to ChooseEnterActivity.
                                if (Constants.STAFF_SYSTEM_CODE ==
                                        ((int) SharedPreferencesUtils.getParam(context, "mode", 0))
                                        ) {
                                    Intent intent = new Intent(context, StaffLoginActivity.class);
                                    intent.putExtra("isLogout", true);
                                    context.startActivity(intent);
                                    ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    ((Activity)context).finish();

                                } else if (Constants.CORP_SYSTEM_CODE ==
                                        ((int) SharedPreferencesUtils.getParam(context, "mode", 0))){
                                    Intent intent = new Intent(context, CorpLoginActivity.class);
                                    intent.putExtra("isLogout", true);
                                    context.startActivity(intent);
                                    ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    ((Activity)context).finish();
                                }else {
                                    context.startActivity(new Intent(context,ChooseEnterActivity.class));
                                    ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    ((Activity)context).finish();
                                }
                            }
                        });
            } else if (errorNum == 4 && tag.equals("StaffIndex")) {
                //没有编辑简历
                if (rootObejct.has("data")) {
                    // For errorNum 4 with tag "StaffIndex", any data is delivered before the
                    // prompt, so the screen can still fill in while the user decides.
                    if (rootObejct.get("data").isJsonArray()) {
                        onCallback(tag, rootObejct.get("data").getAsJsonArray());
                    } else {
                        onCallback(tag, rootObejct.get("data").getAsJsonObject());
                    }
                }
                // Sheet button 0 logs out and clears the stored token. Button 1 opens the resume
                // editor with edit_type 3 and request code 105, so the result comes back to the
                // context activity.
                ActionCrashComfirmSheet.showSheet(context,
                        6, "请先编辑简历，否则将不能使用兼职功能",
                        new ActionCrashComfirmSheet.OnConfirmActionSheetSelected() {
                            @Override
                            public void onConfirm(int whichButton, String str) {
                                // The token is set to empty only after the next screen has started
                                // and before this one finishes. The staff path here passes no
                                // isLogout extra.
                                if (whichButton == 0) {
                                    ActivityStackControlUtil.logout();
                                    if (Constants.STAFF_SYSTEM_CODE ==
                                            ((int) SharedPreferencesUtils.getParam(context, "mode", 0))) {
                                        Intent intent = new Intent(context, StaffLoginActivity.class);
                                        context.startActivity(intent);
                                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                        SharedPreferencesUtils.setParam(context, "token", "");
                                        ((Activity) context).finish();
                                    } else {
                                        context.startActivity(new Intent(context,ChooseEnterActivity.class));
                                        ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                        SharedPreferencesUtils.setParam(context, "token", "");
                                        ((Activity)context).finish();
                                    }
                                } else if (1 == whichButton) {
                                    Intent intent = new Intent(context, StaffSettingEditVitaeActivity.class);
                                    intent.putExtra("edit_type", 3);
                                    ((Activity)context).startActivityForResult(intent,105);
                                }
                            }
                        });
            } else  if (errorNum == 5) {
				// errorNum 5 needs data to be present and an object. Otherwise the call throws and
				// the catch reports onFailure with code 100.
				onCallback(tag, rootObejct.get("data").getAsJsonObject());
			} else {

                // 提示错误信息
                String errorMessage = message.replace("错误：", "");
                // Removes the "错误：" prefix, then every full-width colon, then "错误，", so "错误：账号不存在"
                // is shown as "账号不存在".
                errorMessage = errorMessage.replace("：", "");
                errorMessage = errorMessage.replace("错误，", "");

                // The toast shows the cleaned text, but onError receives the original, unchanged
                // message.
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
				onError(tag, message);
			}
		} catch (Exception e) {
			// This catches every failure above, including ones from subclass onCallback code, and
			// reports it as code 100.
			e.printStackTrace();
			//服务器错误
			onFailure(tag, 100, "server error");
		}
    }

    @Override
	public void onFailure(String tag, int errorNo, String strMsg) {
        super.onFailure(tag, errorNo, strMsg);
		// Runs before checkNet, so a transport failure never leaves the shared tips dialog open.
		if (MyHttpRequester.getTipsDialog() != null && MyHttpRequester.getTipsDialog().getDialog() != null
				&& MyHttpRequester.getTipsDialog().getDialog().isShowing()) {
			MyHttpRequester.getTipsDialog().dismiss();
		}


        // Passes the context and failure message to NetUtil.checkNet.
        NetUtil.checkNet(context, strMsg);
	}

	/**
	 * No-op by default; subclasses override it to receive an object data payload.
	 */
	public void onCallback(String tag, JsonObject obj) {
	}

    /**
     * No-op by default; it receives data payloads that are JSON arrays.
     */
    public void onCallback(String tag, JsonArray obj) {
    }

	/**
	 * No-op by default; it is called after the error toast with the server's unchanged message.
	 */
	public void onError(String tag, String message) {
	}
}
