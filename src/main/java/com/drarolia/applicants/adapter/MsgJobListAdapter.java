/*
 * Binds JobMsgEntity items to item_job_msg rows showing tag, title, status text and time, and
 * makes the detail and more links open a screen chosen by app mode. The mode is read from shared
 * preferences under "mode", default 0, on every bind. When it equals Constants.CORP_SYSTEM_CODE,
 * both links open CorpSettingJobManageActivity; otherwise they open
 * StaffSettingApplyRecordActivity. setNewList swaps the backing list and redraws.
 */
package com.drarolia.applicants.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarolia.R;
import com.drarolia.applicants.activity.StaffSettingApplyRecordActivity;
import com.drarolia.common.Constants;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.util.ViewHolder;
import com.drarolia.company.activity.CorpSettingJobManageActivity;
import com.drarolia.company.entity.JobMsgEntity;

import java.util.List;

/**
 * 
 * 两套系统，学生兼职消息，承担角色企业职位消息
 * 
 */
public class MsgJobListAdapter extends BaseAdapter {

	private Activity act;
	private List<JobMsgEntity> list;

	public MsgJobListAdapter(Activity act, List<JobMsgEntity> list) {
		this.act = act;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list, including one passed to setNewList, gives zero rows.
		return list != null ? list.size() : 0;
	}

	@Override
	public JobMsgEntity getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(act, R.layout.item_job_msg, null);
		}

		TextView job_msg_type = ViewHolder.get(convertView, R.id.job_msg_type);
		TextView job_msg_content = ViewHolder.get(convertView, R.id.job_msg_content);
		TextView job_msg_detail = ViewHolder.get(convertView, R.id.job_msg_detail);
		TextView job_msg_status = ViewHolder.get(convertView, R.id.job_msg_status);
		TextView job_msg_more = ViewHolder.get(convertView, R.id.job_msg_more);
		TextView job_msg_time = ViewHolder.get(convertView, R.id.job_msg_time);

		JobMsgEntity item = this.getItem(position);

		job_msg_type.setText(item.getTagName());
		job_msg_content.setText(item.getTitle());
		job_msg_status.setText(item.getStatuTxt());
		// The time string is shown as stored, with no DateUtil formatting.
		job_msg_time.setText(item.getTime());

		// The cast requires the stored mode to be an Integer. Because it is read on each bind, a
		// mode change shows up on the next redraw.
		if (Constants.CORP_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(act, "mode", 0)) {

			// Both links are reassigned on every bind, so a recycled row always follows the
			// current mode.
			job_msg_detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					act.startActivity(new Intent(act, CorpSettingJobManageActivity.class));
				}
			});
			job_msg_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					act.startActivity(new Intent(act, CorpSettingJobManageActivity.class));
				}
			});
		} else {
			job_msg_detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					act.startActivity(new Intent(act, StaffSettingApplyRecordActivity.class));
				}
			});
			job_msg_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					act.startActivity(new Intent(act, StaffSettingApplyRecordActivity.class));
				}
			});
		}

		return convertView;
	}

	/**
	 * Replaces the list reference and asks attached views to redraw.
	 */
	public void setNewList(List<JobMsgEntity> nlist) {
		this.list = nlist;
		this.notifyDataSetChanged();
	}

}
