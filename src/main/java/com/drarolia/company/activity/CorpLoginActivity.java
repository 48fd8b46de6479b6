/*
 * Company login screen that checks the phone and password fields, requires a JPush registration id
 * already saved in shared preferences, then posts the login and, when the reply carries uid and
 * private_key, stores them and opens CorpMainActivity. When no registration id is stored, the
 * login is not sent: a loading dialog shows while JPush is asked for the id, and after two seconds
 * it closes with a network error toast, so the user has to tap login again. Both the back text and
 * the hardware back key return to ChooseEnterActivity and finish this screen.
 */
package com.drarolia.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.drarolia.R;
import com.drarolia.applicants.activity.ChooseEnterActivity;
import com.drarolia.applicants.activity.StaffFindPswActivity;
import com.drarolia.applicants.activity.StaffRegistActivity;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.Constants;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.view.timer.util.TextUtil;
import com.drarolia.common.view.toast.TipsDialog;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.SystemTool;

public class CorpLoginActivity extends BaseActivity implements View.OnClickListener {
	// 顶部LOGO
	private ImageView logo;
	// 电话号码
	private EditText phoneNum;
	// 密码
	private EditText password;
	// 返回
	private TextView back;
	// 登录
	private Button login;
	// 免费注册
	private TextView register;
	// 找回密码
	private TextView findPsw;
	// 微信登录
	private TextView login_weixin;
	/**
	 * Set in onCreate to the most recently created instance; getInstance returns null until
	 * onCreate has run once.
	 */
	private static CorpLoginActivity activity;

	public static synchronized CorpLoginActivity getInstance() {
		return activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_login_activity);
		ActivityStackControlUtil.addRegister(this);
		activity = this;
		initDatas();
		// Push delivery is stopped each time this screen is created.
		JPushInterface.stopPush(baseContext);
	}

	private void initDatas() {
		logo = (ImageView) findViewById(R.id.logo);
		phoneNum = (EditText) findViewById(R.id.login_phoneNum);
		password = (EditText) findViewById(R.id.login_password);
		back = (TextView) findViewById(R.id.txt_back);
		login = (Button) findViewById(R.id.btn_login);
		register = (TextView) findViewById(R.id.login_register);
		findPsw = (TextView) findViewById(R.id.login_findPsw);
		login_weixin = (TextView) findViewById(R.id.login_weixin);

		// The stored "mode" (default 0) is compared with CORP_SYSTEM_CODE; in that mode the
		// corporate logo replaces the default and WeChat login is hidden.
		if (Constants.CORP_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(this, "mode", 0)) {
			logo.setBackgroundResource(R.drawable.crop_logo);
			login_weixin.setVisibility(View.GONE);
		}

		back.setOnClickListener(this);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		findPsw.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			Intent intent = new Intent(this, ChooseEnterActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.btn_login:
			// The phone field is checked before the password, so only the first empty one gets a
			// toast.
			if (TextUtil.isEmpty(phoneNum.getText().toString())) {
				Toast.makeText(this, "请输入手机号码呢", Toast.LENGTH_SHORT).show();
			} else if (TextUtil.isEmpty(password.getText().toString())) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				String r_id = (String) SharedPreferencesUtils.getParam(baseContext, "Registration_Id", "");
				// Without a stored registration id the request is not sent; this click ends after
				// starting the lookup.
				if (TextUtils.isEmpty(r_id)) {
					verifyRegistrationId();
					return;
				}
				HttpParams p = new HttpParams();
				p.put("mobile", phoneNum.getText().toString());
				p.put("password", password.getText().toString());
				p.put("registration_id", r_id);
				// The platform is always "1", and system carries the OS version from SystemTool.
				p.put("platform", "1");
				p.put("system", SystemTool.getSystemVersion());
				MyHttpRequester.doCorpLogin(baseContext, p, httpCallBack);
			}
			break;

		case R.id.login_register:
			startActivity(new Intent(this, StaffRegistActivity.class));
			break;
		case R.id.login_findPsw:
			startActivity(new Intent(this, StaffFindPswActivity.class));
			break;
		default:
			break;
		}
	}

	private MyHttpCallBack httpCallBack = new MyHttpCallBack() {

		public void onCallback(String type, JsonObject jsonObject) {
			super.onCallback(type, jsonObject);
			// A login reply without both uid and private_key is ignored; private_key is stored
			// under the "token" key.
			if (type.equals("CorpLogin") && jsonObject.has("uid") && jsonObject.has("private_key")) {
				SharedPreferencesUtils.setParam(CorpLoginActivity.this, "uid", jsonObject.get("uid").getAsString());
				SharedPreferencesUtils.setParam(CorpLoginActivity.this, "token", jsonObject.get("private_key").getAsString());
				startActivity(new Intent(CorpLoginActivity.this, CorpMainActivity.class));
			}
		};

	};

	/**
	 * The login itself is never sent from here; a later tap on login reads Registration_Id from
	 * shared preferences again.
	 */
	private void verifyRegistrationId() {
		final TipsDialog d = new TipsDialog(baseContext);
		d.setMsg("登录中...");
		d.setCancelable("false");
		d.createLoadingDialog();
		d.show();
		JPushInterface.getRegistrationID(this);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Dismissing can throw once the dialog's window is gone, so any exception is
				// printed instead of propagating.
				try {
					d.dismiss();
					Toast.makeText(baseContext, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
				} catch (IllegalArgumentException iae) {
					iae.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}, 2000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Mirrors the txt_back click and consumes the back key; other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, ChooseEnterActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
