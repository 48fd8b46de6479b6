/*
 * Shows the wallet of either an applicant account or a company account: the balance, the amount
 * held in escrow (companies only), and a list of account log entries. The "mode" preference picks
 * the request. Corp mode calls doCorpMyWallet with ent_id; any other mode calls staffMyWallet with
 * uid; both send the stored uid value. The shared httpCallBack parses the raw JSON reply and
 * closes the requester's tips dialog. On success it fills the balance and rebuilds the adapter;
 * otherwise it toasts the server message. The withdraw button opens StaffTakeCashActivity, and the
 * recharge button opens CorpRechargeActivity. A result marked isRecharge repeats the wallet
 * request.
 */
package com.drarolia.applicants.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.drarolia.R;
import com.drarolia.applicants.adapter.WalletListAdapter;
import com.drarolia.applicants.entity.AccountLogEntity;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.Constants;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.net.NetConstants;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.NetUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.company.activity.CorpRechargeActivity;

import java.util.List;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * 应聘者-我的钱包
 */
@SuppressLint("NewApi")
public class StaffSettingMyWalletActivity extends BaseActivity  implements View.OnClickListener{
	
	//托管金额提示
	private TextView corp_tip;
	/* 账单明细listview */
	private ListView  journal_listview;
	/* 账单明细列表为空时显示的提示 */
	private TextView empty_view;
	/*账单明细listview对应的适配器*/
	private WalletListAdapter walletListAdapter;
	/*账单明细数据源*/
	private List<AccountLogEntity> journalList;
	/*可用余额显示的文本*/
	private TextView left_money;
	/*提现按钮*/
	private TextView take_cash;
	//充值按钮
	private TextView corp_take_recharge;
	
	/*网络请求回调处理*/
	private  HttpCallBack httpCallBack = new HttpCallBack(){
		@Override
		public void onSuccess(String tag, String t) {
			super.onSuccess(tag, t);
			// Unless the reply has both errorNum and message, errorNum keeps -999 and message
			// stays empty.
			int errorNum = -999;
			String message = "";
			try {
				JsonParser parser = new JsonParser();
				JsonObject rootObejct = parser.parse(t).getAsJsonObject();
				if(rootObejct.has("errorNum") && rootObejct.has("message")){
					errorNum = rootObejct.get("errorNum").getAsInt();
					message = rootObejct.get("message").getAsString();
				}
				// 弹出的提示取消
				if(MyHttpRequester.getTipsDialog() != null && MyHttpRequester.getTipsDialog().getDialog() != null && MyHttpRequester.getTipsDialog().getDialog().isShowing()){
					MyHttpRequester.getTipsDialog().dismiss();
				}
				if(errorNum == NetConstants.ErrorCode.SUCCESS_CODE){
					// Staff and corp replies share one layout: data.balance, an optional
					// freeze_money and an optional account_log.
					if(tag.equals("StaffMyWallet") || tag.equals("CorpMyWallet")){
						if(rootObejct.has("data")){
							JsonObject dataObj = rootObejct.get("data").getAsJsonObject();
							// balance is read without a has() check. If it is absent, get()
							// returns null, and the exception caught below is reported as a
							// failure.
							left_money.setText(dataObj.get("balance").getAsString());
							if(dataObj.has("freeze_money")){
								// freeze_money is shown in corp_tip, which initDatas hides in
								// staff mode.
								corp_tip.setText("其中托管金额（不可用）："+dataObj.get("freeze_money").getAsString());
							}
							if(dataObj.has("account_log")){
								JsonArray journalElement = dataObj.get("account_log").getAsJsonArray();
								Gson gson = new Gson();
								/*解析转换账单明细列表*/
								journalList = gson.fromJson(journalElement,new TypeToken<List<AccountLogEntity>>(){}.getType());
								walletListAdapter = new WalletListAdapter(baseContext, journalList);
								journal_listview.setAdapter(walletListAdapter);
								journal_listview.setEmptyView(empty_view);
							}
						}
					}
				}else{
					if(tag.equals("StaffMyWallet") || tag.equals("CorpMyWallet")){
						// Strips the "错误：" prefix and then every remaining full-width colon, so
						// "错误：余额不足" becomes "余额不足".
						Toast.makeText(baseContext, message.replace("错误：", "").replace("：", ""), Toast.LENGTH_SHORT).show();
						journal_listview.setEmptyView(empty_view);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse or cast error is reported through onFailure with code 100. It then
				// closes the dialog and shows the empty view, the same as a network failure.
				onFailure(tag, 100, "服务器错误");
			}
		}

		@Override
		public void onFailure(String tag, int errorNo, String strMsg) {
			super.onFailure(tag, errorNo, strMsg);
			// 弹出的提示取消
			if(MyHttpRequester.getTipsDialog() != null && MyHttpRequester.getTipsDialog().getDialog() != null && MyHttpRequester.getTipsDialog().getDialog().isShowing()){
				MyHttpRequester.getTipsDialog().dismiss();
			}
			// NetUtil.checkNet receives the context and the failure message.
			NetUtil.checkNet(baseContext, strMsg);
			journal_listview.setEmptyView(empty_view);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_mywallet_activity);
		ActivityStackControlUtil.add(this);
		// The stored mode is cast to Integer, and 0 is used when nothing is stored. Only
		// CORP_SYSTEM_CODE selects the company request.
		if(Constants.CORP_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(baseContext, "mode",0)){
			HttpParams params = new HttpParams();
			params.put("ent_id", (String)SharedPreferencesUtils.getParam(baseContext, "uid", ""));
			MyHttpRequester.doCorpMyWallet(baseContext, params, httpCallBack);
		}else{
			HttpParams params = new HttpParams();
			params.put("uid", (String)SharedPreferencesUtils.getParam(baseContext, "uid", ""));
			MyHttpRequester.staffMyWallet(baseContext, params, httpCallBack);
		}
		// The request is sent before initDatas assigns the views that the callback writes to.
		initDatas();
	}

	private void initDatas() {
		journal_listview = (ListView)findViewById(R.id.normal_listview);
		empty_view = (TextView)findViewById(R.id.empty_view);
		left_money = (TextView)findViewById(R.id.left_money);
		take_cash = (TextView)findViewById(R.id.take_cash);
		corp_take_recharge = (TextView)findViewById(R.id.corp_take_recharge);
		corp_tip = (TextView)findViewById(R.id.corp_tip);
		take_cash.setOnClickListener(this);
		corp_take_recharge.setOnClickListener(this);
		// This checks for STAFF_SYSTEM_CODE, while onCreate checks for CORP_SYSTEM_CODE. Any mode
		// other than staff therefore shows the recharge button and the escrow tip.
		if(Constants.STAFF_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(this, "mode", 0)){
			corp_take_recharge.setVisibility(View.GONE);
			corp_tip.setVisibility(View.GONE);
		}else{
			corp_take_recharge.setVisibility(View.VISIBLE);
			corp_tip.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_button:
			finish();
			break;
		case R.id.take_cash:
			startActivity(new Intent(this,StaffTakeCashActivity.class));
			break;
		case R.id.corp_take_recharge:
			Intent intent = new Intent(this,CorpRechargeActivity.class);
			intent.putExtra("type", "0");
			// onActivityResult does not check request code 101 or resultCode. Only the isRecharge
			// extra decides whether to refresh.
			startActivityForResult(intent, 101);
			break;
		}
	}
	/*接受充值成功的回调，重新刷新列表*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no data, or without the extra, leaves the wallet as it is.
		if (data != null && data.hasExtra("isRecharge")) {
			if (data.getBooleanExtra("isRecharge", false)) {
				/*操作成功，重新刷新数据*/
				if(Constants.CORP_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(baseContext, "mode",0)){
					HttpParams params = new HttpParams();
					params.put("ent_id", (String)SharedPreferencesUtils.getParam(baseContext, "uid", ""));
					MyHttpRequester.doCorpMyWallet(baseContext, params, httpCallBack);
				}else{
					HttpParams params = new HttpParams();
					params.put("uid", (String)SharedPreferencesUtils.getParam(baseContext, "uid", ""));
					MyHttpRequester.staffMyWallet(baseContext, params, httpCallBack);
				}
			}
		}
	}
}
