/*
 * Shows one of two bundled HTML pages in a web view with a matching title, chosen by the int extra
 * type, which defaults to 0 when absent. The left title button closes the screen.
 */
package com.drarolia.applicants.activity;

import android.view.View;
import android.widget.TextView;

import com.drarolia.R;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.MyWebView;
import com.drarolia.common.util.ActivityStackControlUtil;

import org.kymjs.kjframe.ui.BindView;

public class StaffProtocolActivity extends BaseActivity {

	@BindView(id = R.id.law_webview)
	private MyWebView law_webview;
	
	@BindView(id = R.id.title_text)
	private TextView title_text;
	
	private int type ;
	
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.staff_protocol_activity);
		ActivityStackControlUtil.addTemp(this);
		type = getIntent().getIntExtra("type", 0);
	}
	
	@Override
	public void initData() {
		super.initData();
	
		// A type other than 0 or 1 loads no page and sets no title.
		if(type == 0){
			title_text.setText("相关条款及注意事项");
			law_webview.loadUrl("file:///android_asset/html/protocol.html");
		}else if(1 ==type){
			title_text.setText("使用协议");
			law_webview.loadUrl("file:///android_asset/html/provisions.html");
		}
		
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {

		case R.id.title_left_button:
			finish();
			break;
		default:
			break;
		}
	}

}
