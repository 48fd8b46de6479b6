/*
 * Collects a withdrawal amount, a payout account and the holder's real name, sends a withdrawal
 * request and shows the server's reply. widgetClick checks the three fields and uses the stored
 * "mode" preference to pick the corporate or the staff request. The two requests differ only in
 * whether the stored uid is sent as ent_id or uid. Both share httpCallBack, which reads errorNum
 * and message from the JSON reply, closes the shared tips dialog, and finishes the page only on
 * success.
 */
package com.drarolia.applicants.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.drarolia.R;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.Constants;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.net.NetConstants;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.NetUtil;
import com.drarolia.common.util.SharedPreferencesUtils;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * @describe:提现
 * 
 */
@SuppressLint("NewApi")
public class StaffTakeCashActivity extends BaseActivity {

	@BindView(id = R.id.cash_num)
	private EditText cash_num;

	@BindView(id = R.id.cash_account)
	private EditText cash_account;
	
	@BindView(id = R.id.cash_account_name)
	private EditText cash_account_name;

	/**
	 * click = true sends taps on this button to widgetClick.
	 */
	@BindView(id = R.id.take_cash, click = true)
	private Button take_cash;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.staff_upcash_activity);
		ActivityStackControlUtil.add(this);
	}

	

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.title_left_button:
				finish();
				break;
			case R.id.take_cash:
				// Fields are checked in order (amount, account, name) and only the first empty one
				// is reported; isEmpty checks length only, so whitespace passes.
				if (TextUtils.isEmpty(cash_num.getText().toString())) {
					Toast.makeText(baseContext, "请输入提现金额", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(cash_account.getText().toString())) {
					Toast.makeText(baseContext, "请输入支付宝帐号", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(cash_account_name.getText().toString())) {
					Toast.makeText(baseContext, "请输入真实姓名", Toast.LENGTH_SHORT).show();
				} else {
					// getParam defaults to 0 when "mode" is unset, so the corporate branch runs
					// only when the stored value equals CORP_SYSTEM_CODE; any other value goes to
					// the staff branch.
					if (Constants.CORP_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(baseContext, "mode", 0)) {
						HttpParams params = new HttpParams();
						// In corporate mode the same stored uid is sent under the key ent_id.
						params.put("ent_id", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
						params.put("amount", cash_num.getText().toString());
						params.put("account", cash_account.getText().toString());
						params.put("true_name", cash_account_name.getText().toString());
						MyHttpRequester.doCorpWithdrawAct(baseContext, params, httpCallBack);
					} else {
						HttpParams params = new HttpParams();
						params.put("uid", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
						params.put("amount", cash_num.getText().toString());
						params.put("account", cash_account.getText().toString());
						params.put("true_name", cash_account_name.getText().toString());
						MyHttpRequester.staffWithdrawAct(baseContext, params, httpCallBack);
					}
				}
				break;
		}
	}

	private HttpCallBack httpCallBack = new HttpCallBack() {

		@Override
		public void onSuccess(String tag, String t) {
			super.onSuccess(tag, t);
			String message = "";
			// If the reply lacks either key these defaults remain, so -999 is compared with the
			// success code and the toast text is empty.
			int errorNum = -999;
			try {
				JsonObject rootObejct = new JsonParser().parse(t).getAsJsonObject();
				if (rootObejct.has("errorNum") && rootObejct.has("message")) {
					errorNum = rootObejct.get("errorNum").getAsInt();
					message = rootObejct.get("message").getAsString();
				}
				// Each link of the chain is null-checked before dismiss; the dialog is closed on
				// both the success and the error branch.
				if (MyHttpRequester.getTipsDialog() != null && MyHttpRequester.getTipsDialog().getDialog() != null && MyHttpRequester.getTipsDialog().getDialog().isShowing()) {
					MyHttpRequester.getTipsDialog().dismiss();
				}
				if (errorNum == NetConstants.ErrorCode.SUCCESS_CODE) {
					// Removes the "success：" prefix, with its full-width colon, so "success：abc"
					// is shown as "abc".
					Toast.makeText(baseContext, message.replace("success：", ""), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// The replacements run in order: the "错误：" prefix, then every remaining
					// full-width colon, then "错误，"; for example "错误：a：b" becomes "ab".
					Toast.makeText(baseContext, message.replace("错误：", "").replace("：", "").replace("错误，", ""), Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any parse or field error is sent to onFailure with code 100, so the dialog is
				// still dismissed and checkNet gets the fixed message.
				onFailure(tag, 100, "服务器错误");
			}
		}

		@Override
		public void onFailure(String tag, int errorNo, String strMsg) {
			super.onFailure(tag, errorNo, strMsg);
			// Same dialog cleanup as in onSuccess, because onSuccess's catch also ends up here.
			if (MyHttpRequester.getTipsDialog() != null && MyHttpRequester.getTipsDialog().getDialog() != null && MyHttpRequester.getTipsDialog().getDialog().isShowing()) {
				MyHttpRequester.getTipsDialog().dismiss();
			}
			NetUtil.checkNet(baseContext, strMsg);
		}

	};
}
