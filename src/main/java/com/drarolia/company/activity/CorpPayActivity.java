/*
 * Shows a payment total taken from the Intent extra "money" and closes the screen when the bottom
 * button or the title back button is clicked.
 */
package com.drarolia.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drarolia.R;
import com.drarolia.common.BaseActivity;

public class CorpPayActivity extends BaseActivity implements View.OnClickListener{
	private Button action_bottom;
	private TextView total_money;
	/**
	 * The money text exactly as received; it is shown after the "总计：" label with no formatting.
	 */
	private String strTMoney;
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.corp_pay_activity);
		initDatas();
	}
	
	private void initDatas(){
		Intent intent = getIntent();
		strTMoney     = intent.getStringExtra("money");
		
		total_money = (TextView) findViewById(R.id.total_money);
		action_bottom = (Button) findViewById(R.id.action_bottom);
		action_bottom.setOnClickListener(this);
		
		// If the extra is missing, strTMoney is null and string concatenation shows the label
		// followed by "null".
		total_money.setText("总计："+strTMoney);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both buttons only close the screen; no payment step runs in this class.
		case R.id.action_bottom:
			finish();
			break;
		case R.id.title_left_button:
			finish();
			break;
		default:
			break;
		}
		
	}
}
