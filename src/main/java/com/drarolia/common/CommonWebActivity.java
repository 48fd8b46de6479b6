/*
 * Opens a web page in MyWebView, from the extras the starting Intent passes; the back button
 * closes the screen.
 */
package com.drarolia.common;

import android.view.View;
import android.widget.TextView;

import com.drarolia.R;

import org.kymjs.kjframe.ui.BindView;

/**
 * Shows the web page of the "url" extra, under the title of the "name" extra.
 */
public class CommonWebActivity extends BaseActivity {
	/**
	 * click = true makes taps on it reach widgetClick through BaseActivity.
	 */
	@BindView(id = R.id.web_back, click = true)
	private TextView web_back;
	@BindView(id = R.id.web_title)
	private TextView web_title;
	@BindView(id = R.id.web_view)
	private MyWebView web_view;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.common_web_activity);
	}

	@Override
	public void initData() {
		super.initData();
		// Without a "name" extra the title keeps its layout text.
		if (getIntent().hasExtra("name")) {
			web_title.setText(getIntent().getStringExtra("name"));
		}
		// The "url" extra must be set; getStringExtra gives null when it is missing.
		web_view.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.web_back:
			finish();
			break;
		}
	}
}
