package com.drarolia.applicants.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.drarolia.R;
import com.drarolia.applicants.fragment.StaffRecordAccountedFragment;
import com.drarolia.applicants.fragment.StaffRecordEmployFragment;
import com.drarolia.applicants.fragment.StaffRecordReceiveFragment;
import com.drarolia.applicants.fragment.StaffRecordWaitFragment;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.view.SegmentedGroup;

/**
 * Four record tabs in a segmented group. Each tab's fragment is created once and kept for the life
 * of the activity.
 */
@SuppressLint("NewApi")
public class StaffSettingApplyRecordActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private Fragment cFragment;
	private SegmentedGroup mGroup;
	private StaffRecordReceiveFragment staffRecordReceiveFragment = new StaffRecordReceiveFragment();
	private StaffRecordWaitFragment staffRecordWaitFragment = new StaffRecordWaitFragment();
	private StaffRecordEmployFragment staffRecordEmployFragment = new StaffRecordEmployFragment();
	private StaffRecordAccountedFragment staffRecordAccountedFragment = new StaffRecordAccountedFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_apply_record_activity);
		initDatas();
		// After a recreation the restored pages come back shown: all but the first are hidden, and
		// the restored tab choice then shows its own.
		if (savedInstanceState != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			for (Fragment page : new Fragment[] { staffRecordWaitFragment, staffRecordEmployFragment,
					staffRecordAccountedFragment }) {
				Fragment restored = getSupportFragmentManager().findFragmentByTag(page.getClass().getName());
				if (restored != null) {
					transaction.hide(restored);
				}
			}
			transaction.commit();
		}
		changeFragment(R.id.main_content, staffRecordReceiveFragment);
	}

	private void initDatas() {
		mGroup = (SegmentedGroup) findViewById(R.id.segmented2);
		mGroup.setOnCheckedChangeListener(StaffSettingApplyRecordActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// finish() falls through to default, which only breaks.
		case R.id.title_left_button:
			finish();
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.button21:
			changeFragment(R.id.main_content, staffRecordReceiveFragment);
			break;
		case R.id.button22:
			changeFragment(R.id.main_content, staffRecordWaitFragment);
			break;
		case R.id.button23:
			changeFragment(R.id.main_content, staffRecordEmployFragment);
			break;
		case R.id.button24:
			changeFragment(R.id.main_content, staffRecordAccountedFragment);
			break;
		default:
			break;
		}
	}

	/**
	 * Fragments are shown and hidden rather than replaced, so each keeps its views and state. A
	 * fragment is added once, tagged with its class name; one restored under that tag after the
	 * activity is recreated is used in its place. Selecting the current fragment does nothing.
	 * cFragment is updated before the commit, which itself runs later.
	 */
	public void changeFragment(int resView, Fragment targetFragment) {
		Fragment restored = getSupportFragmentManager().findFragmentByTag(targetFragment.getClass().getName());
		targetFragment = restored != null ? restored : targetFragment;
		if (!targetFragment.equals(cFragment)) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			if (!targetFragment.isAdded()) {
				transaction.add(resView, targetFragment, targetFragment
						.getClass().getName());
			}
			if (targetFragment.isHidden()) {
				transaction.show(targetFragment);
			}
			// Hides the previous fragment, even while its own add is still pending.
			if (cFragment != null) {
				transaction.hide(cFragment);
			}
			cFragment = targetFragment;
			transaction.commit();
		}
	}
}
