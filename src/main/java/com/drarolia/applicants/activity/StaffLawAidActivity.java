/*
 * Legal aid screen: shows a bundled HTML page in a MyWebView and offers a direct phone call and an
 * online channel through StaffOnlineCompActivity.
 */
package com.drarolia.applicants.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.drarolia.R;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.MyWebView;
import com.drarolia.common.util.ActivityStackControlUtil;

import org.kymjs.kjframe.ui.BindView;

public class StaffLawAidActivity extends BaseActivity {
	/**
	 * click = true routes taps on this view to widgetClick.
	 */
	@BindView(id = R.id.phone, click = true)
	private TextView phone;
	@BindView(id = R.id.online, click = true)
	private TextView online;
	@BindView(id=R.id.law_webview)
	private MyWebView law_webview;
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.staff_law_aid_activity);
		// Registers through addTemp, like the job signup screen.
		ActivityStackControlUtil.addTemp(this);
	}
	@Override
	public void initData() {
		super.initData();
		law_webview.loadUrl("file:///android_asset/html/law.html");
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.title_left_button:
			finish();
			break;
		case R.id.phone:
			//直接拨打电话
	        Intent intent=new  Intent ();     
	        // ACTION_CALL places the call without the dialer's confirmation step and needs the
	        // CALL_PHONE permission.
	        intent.setAction(Intent. ACTION_CALL );          
	        intent.setData(Uri.parse( "tel:" +"12345678900"));      
	        startActivity(intent);
			break;
		case R.id.online:
			showActivity(this, StaffOnlineCompActivity.class);
			break;
		}
	}
}
