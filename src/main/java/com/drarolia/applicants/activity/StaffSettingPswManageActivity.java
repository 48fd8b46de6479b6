/*
 * Changes the password of an applicant or company account, using a verification code the user asks
 * for first. Tapping regist_getvcode hands the stored uid to the timer view and sends a code
 * request. Tapping the confirm button runs validateParmer; if it passes, the old password, the new
 * password twice and the code are posted. The "mode" preference chooses between the corp and staff
 * endpoints, which send the same stored uid as ent_id or uid. The shared httpCallBack toasts after
 * a code request and closes the page when the change reply reports SUCCESS_CODE.
 */
package com.drarolia.applicants.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.drarolia.R;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.Constants;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.net.NetConstants;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.view.MyButton;
import com.drarolia.common.view.MyEditText;
import com.drarolia.common.view.TimerModifyPswTextView;
import com.drarolia.common.view.timer.util.TextUtil;

import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpParams;

/**
 * 修改密码
 */
@SuppressLint("NewApi")
public class StaffSettingPswManageActivity extends BaseActivity implements View.OnClickListener{
	/*输入旧密码、新密码及确认密码*/
	private MyEditText old_psw,new_psw,new_pswagain;
	/*验证码输入框*/
	private MyEditText regist_code;
	/*获取验证码文字描述*/
	private TimerModifyPswTextView regist_getvcode;
	/*确认修改密码*/
	private MyButton btn_modpsw_confirm;
	
	/*网络请求回调处理*/
	private MyHttpCallBack httpCallBack = new MyHttpCallBack(){
		@Override
		public void onSuccess(String tag, String t) {
			super.onSuccess(tag, t);
			try {
				//获取验证码
				if(tag.equals("StaffModPswCode") || tag.equals("CorpModPswCode")){
					Toast.makeText(StaffSettingPswManageActivity.this, "验证码已发送，请耐心等待", Toast.LENGTH_LONG).show();
				//确认修改
				}else if(tag.equals("StaffModPsw") || tag.equals("CorpModPsw")){
					// The change reply is parsed with org.json. Any other errorNum, or a reply
					// lacking either key, leaves the page open, and this override takes no further
					// action.
					JSONObject obj = new JSONObject(t);
					if(obj.has("errorNum") && obj.has("message")){
						int errorNum = obj.getInt("errorNum");
						if(errorNum == NetConstants.ErrorCode.SUCCESS_CODE){
							//修改成功后关闭页面
							StaffSettingPswManageActivity.this.finish();
						}
					}
				}
			} catch (Exception e) {
				// Parse errors are only printed, so a malformed reply also leaves the page open.
				e.printStackTrace();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_modifypsw_activity);
		ActivityStackControlUtil.add(this);
		initDatas();
		// Bound here rather than in initDatas, after the layout is set. It receives
		// savedInstanceState through its own onCreate.
		regist_getvcode = (TimerModifyPswTextView)findViewById(R.id.regist_getvcode);
		regist_getvcode.onCreate(savedInstanceState);
		regist_getvcode.setOnClickListener(this);
	}

	private void initDatas() {
		old_psw = (MyEditText)findViewById(R.id.old_psw);
		new_psw = (MyEditText)findViewById(R.id.new_psw);
		new_pswagain = (MyEditText)findViewById(R.id.new_pswagain);
		regist_code = (MyEditText)findViewById(R.id.regist_code);
		btn_modpsw_confirm = (MyButton)findViewById(R.id.btn_modpsw_confirm);
		btn_modpsw_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_button:
			finish();
			break;
		case R.id.regist_getvcode:
			// The timer view gets the uid before the code request is sent.
			regist_getvcode.setPhoneOrUid((String)SharedPreferencesUtils.getParam(getApplicationContext(), "uid", ""));
			HttpParams params = new HttpParams();
			//corp
			if(Constants.CORP_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(baseContext, "mode",0)){
				params.put("ent_id", (String)SharedPreferencesUtils.getParam(getApplicationContext(), "uid", ""));
				MyHttpRequester.doCorpModPswCode(this, params, httpCallBack);
			//staff
			}else{
				params.put("uid", (String)SharedPreferencesUtils.getParam(getApplicationContext(), "uid", ""));
				MyHttpRequester.staffModPswCode(this, params, httpCallBack);
			}
			break;
		case R.id.btn_modpsw_confirm:
			if(validateParmer()){
				HttpParams paramsa = new HttpParams();
				// fpassword carries the old password, password and repassword carry the new one
				// twice, and hash carries the verification code.
				paramsa.put("fpassword", old_psw.getText().toString());
				paramsa.put("password", new_psw.getText().toString());
				paramsa.put("repassword", new_pswagain.getText().toString());
				paramsa.put("hash", regist_code.getText().toString());
				//corp
				if(Constants.CORP_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(baseContext, "mode",0)){
					paramsa.put("ent_id", (String)SharedPreferencesUtils.getParam(getApplicationContext(), "uid", ""));
					MyHttpRequester.doCorpModPsw(this, paramsa, httpCallBack);
				//staff
				}else{
					paramsa.put("uid", (String)SharedPreferencesUtils.getParam(getApplicationContext(), "uid", ""));
					MyHttpRequester.staffModPsw(this, paramsa, httpCallBack);
				}
			}
			break;
		}
	}
	
	/**
	 * Checks the fields in order and toasts only for the first problem: an empty old password, new
	 * password, confirmation or code, and then a mismatch. For example, old "a1", new "b2",
	 * confirm "b3" and code "1234" pass every emptiness check, then fail on the mismatch and
	 * return false.
	 */
	private boolean validateParmer(){
		boolean result = false;
		if(TextUtil.isEmpty(old_psw.getText().toString())){
			Toast.makeText(getApplicationContext(), "请填写旧密码", Toast.LENGTH_SHORT).show();
		}else if(TextUtil.isEmpty(new_psw.getText().toString())){
			Toast.makeText(getApplicationContext(), "请填写新密码", Toast.LENGTH_SHORT).show();
		}else if(TextUtil.isEmpty(new_pswagain.getText().toString())){
			Toast.makeText(getApplicationContext(), "请填写确认密码", Toast.LENGTH_SHORT).show();
		}else if(TextUtil.isEmpty(new_pswagain.getText().toString())){
			Toast.makeText(getApplicationContext(), "请填写确认密码", Toast.LENGTH_SHORT).show();
		}else if(TextUtil.isEmpty(regist_code.getText().toString())){
			Toast.makeText(getApplicationContext(), "请填写验证码", Toast.LENGTH_SHORT).show();
		}else if(!new_psw.getText().toString().equals(new_pswagain.getText().toString())){
			Toast.makeText(getApplicationContext(), "新密码和确认密码不一致", Toast.LENGTH_SHORT).show();
		}else{
			result = true;
		}
		return result;
	}
	@Override
	public void finish() {
		// The timer view is released in finish as well as in onDestroy, so it is released
		// whichever path closes the page. Both calls may happen for a single close.
		regist_getvcode.onDestroy();
		super.finish();
	}
	@Override
	protected void onDestroy() {
		regist_getvcode.onDestroy();
		super.onDestroy();
	}
}
