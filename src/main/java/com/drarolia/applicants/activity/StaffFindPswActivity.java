/*
 * Password reset screen shared by staff and company users, where the stored "mode" preference
 * picks which MyHttpRequester endpoints receive the two requests. The first request sends the
 * phone number to get a verification code and hands the number to the TimerFindPswTextView. The
 * second sends the code with the new password typed twice. One HttpCallBack answers both requests
 * by tag. For the reset, it drives a Handler that closes the progress dialog at once, shows the
 * server message a second later and, on success, finishes the screen.
 */
package com.drarolia.applicants.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drarolia.R;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.Constants;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.net.NetConstants;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.NetUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.view.TimerFindPswTextView;

import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class StaffFindPswActivity extends BaseActivity implements View.OnClickListener {

	private EditText regist_phoneNum, regist_vcode, regist_newpsw, regist_confirmagain;
	private Button btn_regist_confirm;
	private TimerFindPswTextView regist_getvcode;

	private HttpCallBack httpCallBack = new HttpCallBack() {

		public void onSuccess(String tag, String strResult) {
			super.onSuccess(tag, strResult);

			try {
				JSONObject obj = new JSONObject(strResult);
				if (obj.has("errorNum") && obj.has("message")) {
					String message = obj.getString("message");
					// One callback serves both the code request and the reset request, told apart
					// by the tag. Responses without both "errorNum" and "message" are ignored.
					if (tag.equals("StaffFindPasswordCode") || tag.equals("CorpFindPasswordCode")) {
						// The code request counts as sent only when the message is exactly
						// "success：" with its full-width colon. Any other text is shown unchanged.
						if (message.equals("success：")) {
							Toast.makeText(StaffFindPswActivity.this, "验证码已发送，请耐心等待", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(StaffFindPswActivity.this, message, Toast.LENGTH_LONG).show();
						}
					} else if (tag.equals("StaffFindPassword") || tag.equals("CorpFindPassword")) {
						int errorNum = obj.getInt("errorNum");
						// The reset request's dialog closes whatever the answer.
						handler.sendEmptyMessage(0);

						// Message 1 and, on success, message 2 are both due after 1000 ms. They
						// are queued in that order, so the toast appears before finish() runs.
						Message msg = new Message();
						msg.what = 1;
						msg.obj = message;

						handler.sendMessageDelayed(msg, 1000);

						if (errorNum == NetConstants.ErrorCode.SUCCESS_CODE) {
							handler.sendEmptyMessageDelayed(2, 1000);
						}
					}
				}

			} catch (Exception e) {
				// Unparseable responses are only logged and the user sees no toast.
				e.printStackTrace();
			}
		}

		public void onFailure(String tag, int errorNo, String strMsg) {
			super.onFailure(tag, errorNo, strMsg);
			// A network failure closes the shared tips dialog if it is showing, then hands the
			// failure text to NetUtil.checkNet.
			if (MyHttpRequester.getTipsDialog() != null && MyHttpRequester.getTipsDialog().getDialog() != null && MyHttpRequester.getTipsDialog().getDialog().isShowing()) {
				MyHttpRequester.getTipsDialog().dismiss();
			}
			NetUtil.checkNet(baseContext, strMsg);
		}
	};

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (MyHttpRequester.getTipsDialog() != null && MyHttpRequester.getTipsDialog().getDialog() != null && MyHttpRequester.getTipsDialog().getDialog().isShowing()) {
					MyHttpRequester.getTipsDialog().dismiss();
				}
				break;
			case 1:
				// Only a message containing "success：" is shown, with that prefix removed, so
				// "success：done" becomes "done". Other reset messages produce no toast.
				if (((String) msg.obj).contains("success：")) {
					Toast.makeText(StaffFindPswActivity.this, ((String) msg.obj).replace("success：", ""), Toast.LENGTH_LONG).show();
				}
				break;
			case 2:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_findpassword_activity);
		ActivityStackControlUtil.addRegister(this);

		initDatas();
		regist_getvcode = (TimerFindPswTextView) findViewById(R.id.regist_getvcode);
		regist_getvcode.onCreate(savedInstanceState);
		regist_getvcode.setOnClickListener(this);
	}

	private void initDatas() {
		regist_phoneNum = (EditText) findViewById(R.id.regist_phoneNum);
		regist_vcode = (EditText) findViewById(R.id.regist_vcode);
		regist_newpsw = (EditText) findViewById(R.id.regist_psw);
		regist_confirmagain = (EditText) findViewById(R.id.regist_confirmagain);
		btn_regist_confirm = (Button) findViewById(R.id.btn_regist_confirm);

		btn_regist_confirm.setOnClickListener(this);
	}

	/**
	 * Returns true without adding any items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_regist_confirm:
			// Fields are checked in screen order, and the first empty one stops the click with a
			// toast, so no request is sent.
			if (TextUtils.isEmpty(regist_phoneNum.getText())) {
				Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
				break;
			} else if (TextUtils.isEmpty(regist_vcode.getText())) {
				Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
				break;
			} else if (TextUtils.isEmpty(regist_newpsw.getText())) {
				Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
				break;
			} else if (TextUtils.isEmpty(regist_confirmagain.getText())) {
				Toast.makeText(this, "请填写确认密码", Toast.LENGTH_SHORT).show();
				break;
			}
			// The reset request carries the code as "hash" and both password entries exactly as
			// typed.
			HttpParams confirmParams = new HttpParams();
			confirmParams.put("hash", regist_vcode.getText().toString());
			confirmParams.put("password", regist_newpsw.getText().toString());
			confirmParams.put("repassword", regist_confirmagain.getText().toString());

			// getParam falls back to 0 when no "mode" is stored. Any value other than
			// CORP_SYSTEM_CODE uses the staff endpoint, and the cast expects an Integer.
			if (Constants.CORP_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(baseContext, "mode", 0)) {
				MyHttpRequester.doCorpFindPsw(baseContext, confirmParams, httpCallBack);
			} else {
				MyHttpRequester.staffFindPsw(baseContext, confirmParams, httpCallBack);
			}
			break;
		case R.id.regist_getvcode:
			if (TextUtils.isEmpty(regist_phoneNum.getText())) {
				Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
				break;
			}
			// The timer view is given the phone number before the code request goes out.
			regist_getvcode.setPhoneOrUid(regist_phoneNum.getText().toString());
			HttpParams params = new HttpParams();
			params.put("mobile", regist_phoneNum.getText().toString());

			if (Constants.CORP_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(baseContext, "mode", 0)) {
				MyHttpRequester.doCorpFindPswCode(baseContext, params, httpCallBack);
			} else {
				MyHttpRequester.staffFindPswCode(baseContext, params, httpCallBack);
			}
			break;
		case R.id.title_left_txtbutton:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		// finish and onDestroy both stop the countdown view, so it is torn down whether the screen
		// closes itself or the system destroys it.
		regist_getvcode.onDestroy();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		regist_getvcode.onDestroy();
		super.onDestroy();
	}

}
