/*
 * Staff login screen with phone/password sign-in and Weixin sign-in. Both paths need a push
 * registration ID stored under 'Registration_Id'. Without it, verifyRegistrationId shows a loading
 * dialog, asks JPush for the ID and reports a network error after two seconds, so the user has to
 * try again. A 'StaffLogin' or 'StaffWeixinCallback' reply carrying uid and private_key saves them
 * and opens StaffMainActivity; a Weixin reply without them leads to StaffWeixinBindActivity.
 * verifyWeixin is public, getInstance exposes the latest instance statically, and both the back
 * button and the back key return to ChooseEnterActivity.
 */
package com.drarolia.applicants.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.drarolia.R;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.share.WeixinShareManager;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.ClickUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.view.timer.util.TextUtil;
import com.drarolia.common.view.toast.TipsDialog;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.SystemTool;

@SuppressLint("HandlerLeak")
public class StaffLoginActivity extends BaseActivity implements View.OnClickListener {
	// UI references
	private EditText phoneNum;
	private EditText password;
	private Button login;
	private TextView back, register, findPsw, login_weixin;

	/**
	 * Only onCreate in this class assigns this field, so getInstance returns null until the first
	 * onCreate and then the newest instance.
	 */
	private static StaffLoginActivity activity;
	
	public static synchronized StaffLoginActivity getInstance(){
		return activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_login_activity);
		
		activity = this;

		ActivityStackControlUtil.addRegister(this);

		initDatas();
		// Stops JPush delivery each time this screen is created.
		JPushInterface.stopPush(baseContext);
	}

	private void initDatas() {
		phoneNum = (EditText) findViewById(R.id.login_phoneNum);
		password = (EditText) findViewById(R.id.login_password);
		back = (TextView) findViewById(R.id.txt_back);
		login = (Button) findViewById(R.id.btn_login);
		register = (TextView) findViewById(R.id.login_register);
		findPsw = (TextView) findViewById(R.id.login_findPsw);
		login_weixin = (TextView) findViewById(R.id.login_weixin);
		
		back.setOnClickListener(this);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		findPsw.setOnClickListener(this);
		login_weixin.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View v) {
		// Taps that ClickUtil treats as a fast double click are ignored entirely.
		if (!ClickUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.txt_back:
				Intent intent = new Intent(StaffLoginActivity.this, ChooseEnterActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				break;
			case R.id.btn_login: {

				// An empty phone number or password shows a toast and stops; no format check is
				// done here.
				if (TextUtil.isEmpty(phoneNum.getText().toString())) {
					Toast.makeText(StaffLoginActivity.this, "请输入手机号码", Toast.LENGTH_SHORT) .show();
					return;
				}
				if (TextUtil.isEmpty(password.getText().toString())) {
					Toast.makeText(StaffLoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
					return;
				}

				// The login request is sent only when a registration ID is stored. Otherwise
				// verifyRegistrationId runs and this tap ends without a request.
				String r_id = (String)SharedPreferencesUtils.getParam(baseContext, "Registration_Id", "");
				if(TextUtils.isEmpty(r_id)){//如果未获取到ID
						verifyRegistrationId();
						return;
				}
				
				HttpParams params = new HttpParams();
				params.put("mobile", phoneNum.getText().toString());
				params.put("password", password.getText().toString());
				params.put("registration_id", r_id);
				params.put("platform", "1");
				params.put("system", SystemTool.getSystemVersion());
				
				MyHttpRequester.staffLogin(baseContext,params,httpCallBack);
				
			}

				break;
			case R.id.login_register:
				startActivity(new Intent(StaffLoginActivity.this,StaffRegistActivity.class));
				break;
			case R.id.login_findPsw:
				startActivity(new Intent(StaffLoginActivity.this,StaffFindPswActivity.class));
				break;
			case R.id.login_weixin:
				// Shows a non-cancelable loading dialog and keeps it in weixinTipsDialog, where
				// the Weixin callback and verifyWeixin can dismiss it. Then the Weixin login
				// starts.
				weixinTipsDialog = new TipsDialog(baseContext);
				weixinTipsDialog.setMsg("正在登录...");
				weixinTipsDialog.setCancelable("false");
				weixinTipsDialog.createLoadingDialog();
				weixinTipsDialog.show();
				WeixinShareManager.getInstance(baseContext).weixinLogin();
				break;
			}
		}
	}
	
	public TipsDialog weixinTipsDialog;
	
	private MyHttpCallBack httpCallBack = new MyHttpCallBack() {
		@Override
		public void onCallback(String tag, JsonObject obj) {
			super.onCallback(tag, obj);
			// A login reply missing uid or private_key does nothing. This screen stays open after
			// StaffMainActivity starts.
			if (tag.equals("StaffLogin")) {
				
				if(obj.has("uid") && obj.has("private_key")){
					// private_key is saved under the key 'token'.
					SharedPreferencesUtils.setParam(StaffLoginActivity.this, "uid", obj.get("uid").getAsString());
					SharedPreferencesUtils.setParam(StaffLoginActivity.this, "token", obj.get("private_key").getAsString());
					
					startActivity(new Intent(StaffLoginActivity.this, StaffMainActivity.class));
				}
			}
			else if(tag.equals("StaffWeixinCallback")){
				if(obj.has("uid") && obj.has("private_key")){
					// weixinTipsDialog is set only by a login_weixin tap on this instance; a screen
					// recreated meanwhile has none.
					if (weixinTipsDialog != null && weixinTipsDialog.getDialog().isShowing()){
						weixinTipsDialog.dismiss();
					}
					
					SharedPreferencesUtils.setParam(StaffLoginActivity.this, "uid", obj.get("uid").getAsString());
					SharedPreferencesUtils.setParam(StaffLoginActivity.this, "token", obj.get("private_key").getAsString());
					startActivity(new Intent(StaffLoginActivity.this, StaffMainActivity.class));
				}
				else{
					if (weixinTipsDialog != null && weixinTipsDialog.getDialog().isShowing()){
						weixinTipsDialog.dismiss();
					}
					
					Toast.makeText(baseContext, "请完善信息", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(StaffLoginActivity.this, StaffWeixinBindActivity.class);
					intent.putExtra("weixin_unionid", obj.get("unionid").getAsString());
					startActivity(intent);
				}
			}
		}
	};
	
	/**
	 * Sends the Weixin unionid together with the stored registration ID. When no ID is stored, it
	 * dismisses the Weixin loading dialog and runs verifyRegistrationId instead, so no request is
	 * made.
	 */
	public void verifyWeixin(String unionid) {
		
		String r_id = (String)SharedPreferencesUtils.getParam(baseContext, "Registration_Id", "");
		if(TextUtils.isEmpty(r_id)){//如果未获取到ID
			if (weixinTipsDialog != null) {
				weixinTipsDialog.dismiss();
			}
			verifyRegistrationId();
		}
		else{
			HttpParams params = new HttpParams();
			params.put("unionid", unionid);
			params.put("registration_id", r_id);
			params.put("platform", "1");
			params.put("system", SystemTool.getSystemVersion());
			
			MyHttpRequester.staffWeixinCallback(baseContext,params,httpCallBack);
		}
	}
	
	/**
	 * Shows its own dialog, asks JPush for the ID and, whatever happens, dismisses the dialog
	 * after 2000 ms with a network error toast. It never retries, so the next attempt sends a
	 * request only if an ID is stored under 'Registration_Id' by then.
	 */
	private void verifyRegistrationId(){
		final TipsDialog tipsDialog = new TipsDialog(baseContext);
		tipsDialog.setMsg("登录中...");
		tipsDialog.setCancelable("false");
		tipsDialog.createLoadingDialog();
		tipsDialog.show();
		
		// The ID this call returns is not used here.
		JPushInterface.getRegistrationID(StaffLoginActivity.this);
		
		new Handler().postDelayed(new Runnable() {
			public void run() {
				 try {
					 	tipsDialog.dismiss();
				 		Toast.makeText(StaffLoginActivity.this.baseContext, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();							 
					 } catch (IllegalArgumentException e) {
		                 e.printStackTrace();
		             } catch (Exception e) {
		                 e.printStackTrace();
		             }
			}
		}, 2000);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the txt_back button: it opens ChooseEnterActivity, finishes this
        // screen and plays the same slide animation. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(StaffLoginActivity.this, ChooseEnterActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
}
