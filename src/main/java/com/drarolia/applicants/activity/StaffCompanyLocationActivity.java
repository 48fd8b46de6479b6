/*
 * Read-only detail screen: initData copies the two intent extras into the bound TextViews, and the
 * title bar's left button closes it.
 */
package com.drarolia.applicants.activity;

import android.view.View;
import android.widget.TextView;

import com.drarolia.R;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.util.ActivityStackControlUtil;

import org.kymjs.kjframe.ui.BindView;

/**
 * 公司位置：the job's company name and place, as the job detail page hands them over in the
 * extras "ent_name" and "location".
 */
public class StaffCompanyLocationActivity extends BaseActivity {

	@BindView(id = R.id.location_ent_name)
	private TextView location_ent_name;
	@BindView(id = R.id.location_place)
	private TextView location_place;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.staff_company_location_activity);
		ActivityStackControlUtil.add(this);
	}

	@Override
	public void initData() {
		super.initData();
		// A missing extra gives null, which TextView shows as empty text.
		location_ent_name.setText(getIntent().getStringExtra("ent_name"));
		location_place.setText(getIntent().getStringExtra("location"));
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// Other widget ids fall through with no action.
		case R.id.title_left_button:
			finish();
			break;
		}
	}
}
