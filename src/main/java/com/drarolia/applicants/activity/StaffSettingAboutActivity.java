/*
 * Shows the app's icon, label and version name, all read through PackageManager from the installed
 * package, with a title bar button that closes the screen.
 */
package com.drarolia.applicants.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarolia.R;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.util.ActivityStackControlUtil;

import org.kymjs.kjframe.ui.BindView;

/**
 * 关于我们：应用图标、名称和版本号，都取自安装包
 */
public class StaffSettingAboutActivity extends BaseActivity {

	@BindView(id = R.id.about_icon)
	private ImageView about_icon;
	@BindView(id = R.id.about_name)
	private TextView about_name;
	@BindView(id = R.id.about_version)
	private TextView about_version;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.staff_setting_about_activity);
		// The screen is handed to ActivityStackControlUtil.add in setRootView, before initData
		// runs.
		ActivityStackControlUtil.add(this);
	}

	@Override
	public void initData() {
		super.initData();
		about_icon.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
		about_name.setText(getApplicationInfo().loadLabel(getPackageManager()));
		// If getPackageInfo throws NameNotFoundException, the trace is printed and the version
		// view keeps its layout text.
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			about_version.setText("版本 " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// The title bar's left button reaches this switch through BaseActivity.onClick.
		case R.id.title_left_button:
			finish();
			break;
		}
	}
}
