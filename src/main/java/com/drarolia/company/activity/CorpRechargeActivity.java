/*
 * Takes a recharge amount and requires the payment checkbox, asks the server to create a recharge
 * order for the stored company uid, then pays with the returned order number and amount through
 * PayUtil. On success, if a "httpParams" bundle was passed in, it is returned unchanged with
 * result 200. Otherwise, result 200 with isRecharge=true is set only when launched with type "0".
 * The screen then finishes.
 */
package com.drarolia.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.drarolia.R;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.alipay.PayUtil;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.company.entity.SerializableMap;

import org.kymjs.kjframe.http.HttpParams;

public class CorpRechargeActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText recharge_money;
	private Button action_bottom;
	private CheckBox type_alipay;
	private Intent intent;
	/**
	 * Optional map taken from the launching intent's "httpParams" bundle and handed back unchanged
	 * after a successful payment.
	 */
	private SerializableMap httpParams;
	
	private String type; //0是充值跳转
	
	private MyHttpCallBack httpCallBack = new MyHttpCallBack() {

		@Override
		public void onError(String tag, String resMsg) {
			super.onError(tag, resMsg);
		}

		@Override
		public void onFailure(String tag, int errorNo, String strMsg) {
			super.onFailure(tag, errorNo, strMsg);
		}
		
		@Override
		public void onCallback(String tag, JsonObject obj) {
			super.onCallback(tag, obj);
			// The reply must contain M_OrderNO and M_Amount, and payment uses the server's amount,
			// not the typed text.
			String M_OrderNO = obj.get("M_OrderNO").getAsString();
			String M_Amount = obj.get("M_Amount").getAsString();
			PayUtil payUtil = new PayUtil(aty, new PayUtil.OnAlipayListener() {
				
				@Override
				public void onWait() {
				}

				@Override
				public void onSuccess() {
					Toast.makeText(baseContext, "充值成功", 0).show();
					if (httpParams != null) {
						Bundle bundle = new Bundle();
						Intent intent = new Intent();
						bundle.putSerializable("httpParams", httpParams);
						intent.putExtra("httpParams", bundle);
						// Result code 200 tells the caller the payment went through and carries
						// its map back.
						setResult(200, intent);
						finish();
					} else {
						if (!TextUtils.isEmpty(type) && "0".equals(type)) {
							Intent intent = new Intent();
							intent.putExtra("isRecharge", true);
							setResult(200, intent);
						}
						finish();
					}
				}

				@Override
				public void onCancel() {
					// Cancelling only shows a toast; the screen stays open so the user can pay
					// again.
					Toast.makeText(baseContext, "充值失败", 0).show();
				}
			});
			payUtil.pay("充值", "企业充值", M_Amount, M_OrderNO, 
					"http://api.paycallback.example/enterprise/server_payCallback/_id/6");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.corp_recharge_activity);
		initDatas();
	}
	
	private void initDatas() {
		recharge_money = (EditText) findViewById(R.id.recharge_money);
		action_bottom = (Button) findViewById(R.id.action_bottom);
		type_alipay = (CheckBox) findViewById(R.id.type_alipay);
		action_bottom.setOnClickListener(this);
		intent = getIntent();
		if (intent.hasExtra("type")) {
			type = intent.getStringExtra("type");
		}
		//判断是否有数据传过来
		Bundle bundle = intent.getBundleExtra("httpParams");
		if (bundle != null) {
			httpParams = (SerializableMap) bundle.getSerializable("httpParams");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bottom:
			// Only emptiness is checked here, and the amount is sent as typed.
			if (TextUtils.isEmpty(recharge_money.getText().toString())) {
				Toast.makeText(baseContext, "请输入您的充值金额", 0).show();
			} else if (!type_alipay.isChecked()) {
				Toast.makeText(baseContext, "请选择支付方式", 0).show();
			} else {
				HttpParams params = new HttpParams();
				// The uid saved during registration, or an empty string when none is stored.
				params.put("ent_id", (String)SharedPreferencesUtils.getParam(baseContext, "uid", ""));
				params.put("recharge", recharge_money.getText().toString());
				params.put("payment_id", "6");
				MyHttpRequester.doCorpCreateRechargeOrder(baseContext, params, httpCallBack);
			}
			break;
		case R.id.title_left_button:
			finish();
			break;
		}
	}
}
