/*
 * Renders a list of CorpJudgeEntity reviews, one row per entry, showing the name, a formatted
 * time, a star-level image and the review text.
 */
package com.drarolia.applicants.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarolia.R;
import com.drarolia.common.util.ViewHolder;
import com.drarolia.common.view.timer.util.DateUtil;
import com.drarolia.company.entity.CorpJudgeEntity;

import java.util.List;

/**
 * @描述 评价列表的Adapter
 */
public class StaffJudgeListAdapter extends BaseAdapter {
	private List<CorpJudgeEntity> list;
	private Activity act;

	@SuppressLint("UseSparseArrays")
	public StaffJudgeListAdapter(Activity act, List<CorpJudgeEntity> list) {
		this.act = act;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never called for it.
		return list != null ? list.size() : 0;
	}

	@Override
	public CorpJudgeEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row is inflated only when the list has none to reuse, and the child views are
			// looked up after that in both cases.
			convertView = View.inflate(act, R.layout.item_company_judge, null);
		}
		final TextView txt_company_job = ViewHolder.get(convertView, R.id.txt_company_job);
		final TextView txt_company_job_time = ViewHolder.get(convertView, R.id.txt_company_job_time);
		final ImageView txt_company_level = ViewHolder.get(convertView, R.id.txt_company_level);
		final TextView txt_judge = ViewHolder.get(convertView, R.id.txt_judge);
		
		CorpJudgeEntity entity = getItem(position);
		txt_company_job.setText(entity.getTrue_name());
		// An empty time shows as blank. Otherwise the raw text is parsed by DateUtil and printed
		// again in its standard form.
		txt_company_job_time.setText(TextUtils.isEmpty(entity.getTime())?"":DateUtil.getStandardDate(DateUtil.parse(entity.getTime())));
		// An empty star value counts as level 0. Non-numeric text throws NumberFormatException.
		setLevel(txt_company_level, TextUtils.isEmpty(entity.getStar())?0:Integer.parseInt(entity.getStar()));
		txt_judge.setText(entity.getContent());
		return convertView;
	}

	/**
	 * Levels 0 and 1 share the one-star image, and "4" shows leval_four. Values outside 0 to 5
	 * change nothing, so a recycled row keeps its previous image.
	 */
	private void setLevel(ImageView imageView, int level) {
		imageView.setBackground(null);
		if(level == 1 || level == 0){
			imageView.setImageResource(R.drawable.level_one);
		}else if(level == 2){
			imageView.setImageResource(R.drawable.level_two);
		}else if(level == 3){
			imageView.setImageResource(R.drawable.level_three);
		}else if(level == 4){
			imageView.setImageResource(R.drawable.leval_four);
		}else if(level == 5){
			imageView.setImageResource(R.drawable.level_five);
		}
	}
}
