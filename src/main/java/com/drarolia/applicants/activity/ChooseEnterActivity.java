/*
 * Entry screen where the user picks the staff side or the company side of the app. onCreate shows
 * the views_four layout, registers the activity with ActivityStackControlUtil and stops JPush.
 * Each button reads the stored "uid" preference, opens the matching main or login screen, stores
 * the chosen side under "mode" and finishes this screen. The back key only sends the task to the
 * background, so it never closes this screen.
 */
package com.drarolia.applicants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.drarolia.R;
import com.drarolia.common.Constants;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.company.activity.CorpLoginActivity;
import com.drarolia.company.activity.CorpMainActivity;

public class ChooseEnterActivity extends FragmentActivity implements View.OnClickListener {

	private RelativeLayout bg_view_four;
	private Button enter_staff, enter_company;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Plays the slide-in-from-right transition as this screen opens.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		setContentView(R.layout.views_four);
		ActivityStackControlUtil.addRegister(this);

		initViews();
		// Stops JPush delivery for the app each time this screen is created.
		JPushInterface.stopPush(this);
	}

	private void initViews() {
		bg_view_four = (RelativeLayout) findViewById(R.id.bg_view_four);
		enter_staff = (Button) findViewById(R.id.enter_staff);
		enter_company = (Button) findViewById(R.id.enter_company);
		
		bg_view_four.setBackgroundResource(R.drawable.ad_four);
		
		enter_staff.setOnClickListener(this);
		enter_company.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enter_staff:
			// An empty or missing "uid" (default "") leads to StaffMainActivity and any stored
			// value leads to StaffLoginActivity. Either way "mode" becomes STAFF_SYSTEM_CODE,
			// which StaffFindPswActivity reads to choose staff or company requests.
			String uid = (String) SharedPreferencesUtils.getParam(this, "uid", "");
			if (TextUtils.isEmpty(uid)) {
				Intent intent = new Intent(this, StaffMainActivity.class);
				startActivity(intent);
				SharedPreferencesUtils.setParam(this, "mode", Constants.STAFF_SYSTEM_CODE);
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			} else {
				Intent intent = new Intent(this, StaffLoginActivity.class);
				startActivity(intent);
				SharedPreferencesUtils.setParam(this, "mode", Constants.STAFF_SYSTEM_CODE);
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			break;
		case R.id.enter_company:
			// Reads the same "uid" key as the staff branch. An empty value goes to
			// CorpMainActivity and a non-empty one to CorpLoginActivity, with "mode" set to
			// CORP_SYSTEM_CODE.
			String ent_id = (String) SharedPreferencesUtils.getParam(this, "uid", "");
			if (TextUtils.isEmpty(ent_id)) {
				Intent intent = new Intent(this, CorpMainActivity.class);
				startActivity(intent);
				SharedPreferencesUtils.setParam(this, "mode", Constants.CORP_SYSTEM_CODE);
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			} else {
				Intent intent = new Intent(this, CorpLoginActivity.class);
				startActivity(intent);
				SharedPreferencesUtils.setParam(this, "mode", Constants.CORP_SYSTEM_CODE);
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves the whole task to the background and returns true to consume the key, so the
		// default finish never runs. Other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
