/*
 * Evaluation manager with two tabs, received and sent, each backed by one fragment in
 * main_content. Tab clicks restyle the two labels and call changeFragment. changeFragment adds
 * each fragment once under its class-name tag and afterwards only shows and hides, with cFragment
 * tracking the visible one.
 */
package com.drarolia.applicants.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarolia.R;
import com.drarolia.applicants.fragment.StaffReceiveJudgeFragment;
import com.drarolia.applicants.fragment.StaffSendJudgeFragment;
import com.drarolia.common.BaseActivity;

/**
 * 评价管理
 * 
 */
public class StaffSettingJudgeManageActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout lin_receive_judge, lin_send_judge;
	private TextView click_receive_judge, click_send_judge;
	private StaffReceiveJudgeFragment staffReceiveJudgeFragment = new StaffReceiveJudgeFragment();
	private StaffSendJudgeFragment staffSendJudgeFragment = new StaffSendJudgeFragment();
	/**
	 * The fragment currently shown. It is null until the first changeFragment call, unless
	 * onCreate restores it.
	 */
	private Fragment cFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_judge_manage_activity);
		initDatas();
		// The received tab is the first one shown, and its styling stays as laid out until a tab
		// is clicked. After a recreation the restored sent tab is hidden to match.
		if (savedInstanceState != null) {
			cFragment = getSupportFragmentManager().findFragmentByTag(StaffSendJudgeFragment.class.getName());
		}
		changeFragment(R.id.main_content, staffReceiveJudgeFragment);
	}

	private void initDatas() {
		lin_receive_judge = (LinearLayout) findViewById(R.id.lin_receive_judge);
		lin_send_judge = (LinearLayout) findViewById(R.id.lin_send_judge);
		click_receive_judge = (TextView) findViewById(R.id.click_receive_judge);
		click_send_judge = (TextView) findViewById(R.id.click_send_judge);
		lin_receive_judge.setOnClickListener(this);
		lin_send_judge.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_button:
			this.finish();
			break;

		case R.id.lin_receive_judge:
			// The selected label gets the judge_line drawable under its text at minimum size, plus
			// the select color. The other label gets a transparent drawable and the normal color.
			Drawable jRDrawable = getResources().getDrawable(R.drawable.judge_line);
			jRDrawable.setBounds(0, 0, jRDrawable.getMinimumWidth(), jRDrawable.getMinimumHeight());
			click_receive_judge.setCompoundDrawables(null, null, null, jRDrawable);
			click_receive_judge.setTextColor(getResources().getColor(R.color.b_select_color));
			Drawable tRDrawable = getResources().getDrawable(R.drawable.transparent);
			tRDrawable.setBounds(0, 0, 0, 0);
			click_send_judge.setCompoundDrawables(null, null, null, tRDrawable);
			click_send_judge.setTextColor(getResources().getColor(R.color.b_normal_color));
			changeFragment(R.id.main_content, staffReceiveJudgeFragment);
			break;

		case R.id.lin_send_judge:
			// Mirror of the received branch with the roles swapped, ending with the sent fragment
			// shown.
			Drawable jSDrawable = getResources().getDrawable(R.drawable.judge_line);
			jSDrawable.setBounds(0, 0, jSDrawable.getMinimumWidth(), jSDrawable.getMinimumHeight());
			click_send_judge.setCompoundDrawables(null, null, null, jSDrawable);
			click_send_judge.setTextColor(getResources().getColor(R.color.b_select_color));
			Drawable tDrawable = getResources().getDrawable(R.drawable.transparent);
			tDrawable.setBounds(0, 0, tDrawable.getMinimumWidth(), tDrawable.getMinimumHeight());
			click_receive_judge.setCompoundDrawables(null, null, null, tDrawable);
			click_receive_judge.setTextColor(getResources().getColor(R.color.b_normal_color));
			changeFragment(R.id.main_content, staffSendJudgeFragment);
			break;
		}
	}

	public void changeFragment(int Rid, Fragment targetFragment) {
		// A fragment restored under the tag after a recreation is used in place of the field's.
		Fragment restored = getSupportFragmentManager().findFragmentByTag(targetFragment.getClass().getName());
		targetFragment = restored != null ? restored : targetFragment;
		// Reselecting the visible tab returns here, so no transaction is built.
		if (targetFragment.equals(cFragment)) return;

		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// The add uses the class name as tag, which is what the lookup above and onCreate search
		// for.
		if (!targetFragment.isAdded()) {
			transaction.add(Rid, targetFragment, targetFragment.getClass().getName());
		}
		// A fragment hidden by an earlier switch is shown again rather than added a second time.
		if (targetFragment.isHidden()) {
			transaction.show(targetFragment);
		}
		// The outgoing fragment is hidden, even while its own add is still pending. cFragment is
		// updated before commit, so the equality check above sees the new tab at once.
		if (cFragment != null) {
			transaction.hide(cFragment);
		}
		cFragment = targetFragment;
		transaction.commit();
	}
}
