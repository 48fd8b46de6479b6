/*
 * Shows four job-management lists as tabs, one fragment per segment of a radio group, inside
 * main_content. changeFragment adds each fragment the first time it is picked and tags it with its
 * class name. After that it only shows and hides fragments, so each tab keeps its state while
 * another is shown. cFragment holds the tab on screen, and onActivityResult checks it before
 * passing results on.
 */
package com.drarolia.company.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;
import android.widget.RadioGroup;

import com.drarolia.R;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.view.SegmentedGroup;
import com.drarolia.company.fragment.CorpJobAccountedFragment;
import com.drarolia.company.fragment.CorpJobCalledFragment;
import com.drarolia.company.fragment.CorpJobEmployFragment;
import com.drarolia.company.fragment.CorpJobingFragment;

/**
 * 职位管理
 * 
 */
@SuppressLint("NewApi")
public class CorpSettingJobManageActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private SegmentedGroup mGroup;
	private Fragment cFragment;
	/**
	 * The four fragments are built with the activity, and the lookup in onCreate depends on each
	 * having a distinct class name.
	 */
	private CorpJobingFragment corpJobingFragment = new CorpJobingFragment();
	private CorpJobCalledFragment corpJobCalledFragment = new CorpJobCalledFragment();
	private CorpJobEmployFragment corpJobEmployFragment = new CorpJobEmployFragment();
	private CorpJobAccountedFragment corpJobAccountedFragment = new CorpJobAccountedFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.corp_job_manage_activity);
		// After a recreation the manager puts back the fragments added before, without their
		// hidden state. They are removed, and the tabs add the new instances as on a first start.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment fragment : new Fragment[] { corpJobingFragment, corpJobCalledFragment,
				corpJobEmployFragment, corpJobAccountedFragment }) {
			Fragment restored = getSupportFragmentManager().findFragmentByTag(
					fragment.getClass().getName());
			if (restored != null) {
				transaction.remove(restored);
			}
		}
		// The removal is committed before changeFragment commits the first tab's add, so the two
		// queued transactions run in that order.
		transaction.commit();
		initDatas();
		// The first tab is shown at start without waiting for a segment change.
		changeFragment(R.id.main_content, corpJobingFragment);
	}

	private void initDatas() {
		mGroup = (SegmentedGroup) findViewById(R.id.segmented2);
		mGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items added leaves the menu empty.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_button:
			finish();
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.button21:
			changeFragment(R.id.main_content, corpJobingFragment);
			break;
		case R.id.button22:
			changeFragment(R.id.main_content, corpJobCalledFragment);
			break;
		case R.id.button23:
			changeFragment(R.id.main_content, corpJobEmployFragment);
			break;
		case R.id.button24:
			changeFragment(R.id.main_content, corpJobAccountedFragment);
			break;
		}
	}

	public void changeFragment(int resView, Fragment targetFragment) {
		// Picking the tab already shown does nothing; on the first call cFragment is null, equals
		// returns false, and the switch goes ahead.
		if (!targetFragment.equals(cFragment)) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			// The class-name tag added here is what onCreate looks up after a recreation.
			if (!targetFragment.isAdded()) {
				transaction.add(resView, targetFragment, targetFragment
						.getClass().getName());
			}
			if (targetFragment.isHidden()) {
				transaction.show(targetFragment);
			}
			if (null != cFragment && !cFragment.isHidden()) {
				transaction.hide(cFragment); // 隐藏当前Fragment显示下一个

			}
			// cFragment switches before commit runs. The old fragment's hidden state was checked
			// just above, while it was still current (isVisible is false for a tab restored
			// before the window shows).
			cFragment = targetFragment;
			transaction.commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results reach only the accounted tab, and only while it is the tab shown.
		if (cFragment == corpJobAccountedFragment) {
			corpJobAccountedFragment.onActivityResult(requestCode, resultCode,
					data);
		}
	}
}
