/*
 * Submits an online complaint: the submit click checks that the enterprise name and the reason are
 * not blank, posts them with the stored uid, and on success shows a toast and closes the screen
 * 500 ms later.
 */
package com.drarolia.applicants.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.drarolia.R;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.SharedPreferencesUtils;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

public class StaffOnlineCompActivity extends BaseActivity {

	@BindView(id = R.id.ent_name)
	private EditText ent_name;
	@BindView(id = R.id.complain_thing)
	private EditText complain_thing;
	@BindView(click = true, id = R.id.btn_submit)
	private Button btn_submit;
	/**
	 * Only the JsonArray form of onCallback is overridden, so success is handled only when the
	 * response arrives as an array.
	 */
	private MyHttpCallBack httpCallBack = new MyHttpCallBack() {

		@Override
		public void onCallback(String tag, JsonArray obj) {
			Toast.makeText(baseContext, "在线投诉成功", Toast.LENGTH_SHORT).show();

			// finish runs 500 ms later from a main-thread Handler; any exception it throws is
			// printed and not rethrown.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						finish();
					} catch (IllegalArgumentException iae) {
						iae.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 500);
		}
	};

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.staff_online_complain_activity);
		ActivityStackControlUtil.addTemp(this);
	}

	@Override
	public void initData() {
		super.initData();

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_submit:
			// These checks use the trimmed text that is sent, so whitespace-only input is refused.
			if (TextUtils.isEmpty(ent_name.getText().toString().trim())) {
				Toast.makeText(this.baseContext, "请填写投诉企业名称", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(complain_thing.getText().toString().trim())) {
				Toast.makeText(this.baseContext, "请填写投诉理由", Toast.LENGTH_SHORT).show();
				return;
			}
			// The same trimmed text that passed the checks is sent, with the uid read from
			// SharedPreferences or "" when none is stored.
			HttpParams params = new HttpParams();
			params.put("uid", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
			params.put("complaint_enterprise", ent_name.getText().toString().trim());
			params.put("complaint_content", complain_thing.getText().toString().trim());
			MyHttpRequester.staffComplaintOnLine(baseContext, params, httpCallBack);
			break;
		// The title's left button closes the screen without sending anything.
		case R.id.title_left_button:
			finish();
			break;
		}
	}

}
