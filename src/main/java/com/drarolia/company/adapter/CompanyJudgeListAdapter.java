/*
 * Shows one row per staff review entry: the company name, the review time reformatted through
 * DateUtil, a star-level badge and the review text. The list is held by reference and read on
 * every getView call, and a null list gives zero rows.
 */
package com.drarolia.company.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarolia.R;
import com.drarolia.applicants.entity.StaffJudgeEntity;
import com.drarolia.common.util.ViewHolder;
import com.drarolia.common.view.timer.util.DateUtil;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class CompanyJudgeListAdapter extends BaseAdapter {

	private Activity act;
	private List<StaffJudgeEntity> list;

	public CompanyJudgeListAdapter(Activity act, List<StaffJudgeEntity> list) {
		this.act = act;
		this.list = list;
	}

	public int getCount() {
		return list != null ? list.size() : 0;
	}

	public StaffJudgeEntity getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled convertView keeps its inflated layout, and only the texts and the badge are
	 * overwritten for the entry at position. Child views are looked up through ViewHolder.get.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.item_company_judge, null);
		}

		TextView txt_company_job = ViewHolder.get(convertView, R.id.txt_company_job);
		TextView txt_company_job_time = ViewHolder.get(convertView, R.id.txt_company_job_time);
		ImageView txt_company_level = ViewHolder.get(convertView, R.id.txt_company_level);
		TextView txt_judge = ViewHolder.get(convertView, R.id.txt_judge);

		StaffJudgeEntity entity = getItem(position);
		txt_company_job.setText(entity.getEnt_name());
		// An empty time gives a blank label and is not passed to DateUtil.parse.
		txt_company_job_time.setText(TextUtils.isEmpty(entity.getTime()) ? "" : DateUtil.getStandardDate(DateUtil.parse(entity.getTime())));
		// The star value must be empty or a decimal integer; empty maps to 0, which shows the same
		// badge as 1.
		setLevel(txt_company_level, TextUtils.isEmpty(entity.getStar()) ? 0 : Integer.parseInt(entity.getStar()));

		txt_judge.setText(entity.getContent());

		return convertView;
	}

	/**
	 * Clears the background first so only the chosen badge image shows.
	 */
	private void setLevel(ImageView imageView, int level) {
		imageView.setBackground(null);
		if (level == 1 || level == 0) {
			imageView.setImageResource(R.drawable.level_one);
		} else if (level == 2) {
			imageView.setImageResource(R.drawable.level_two);
		} else if (level == 3) {
			imageView.setImageResource(R.drawable.level_three);
		} else if (level == 4) {
			imageView.setImageResource(R.drawable.leval_four);
		} else if (level == 5) {
			imageView.setImageResource(R.drawable.level_five);
		}
	}
}
