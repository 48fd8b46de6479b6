/*
 * Shows a list of CorpMineJobingEntity jobs, one row per entry, with title, headcount, area, sex,
 * pay and a check box. getView fills each row from the entry at that position and ticks the box
 * only when that entry's job id equals checkedJobId. setCheckedJobId changes that one shared id
 * and redraws the list, so the selection moves without touching the entities.
 */
package com.drarolia.company.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drarolia.R;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.util.ViewHolder;
import com.drarolia.common.util.db.AreasHelper;
import com.drarolia.company.entity.CorpMineJobingEntity;

import java.util.List;

/**
 * Single-choice job list: at most one row is checked, the one whose job id equals checkedJobId.
 */
@SuppressLint("UseSparseArrays") 
public class JobsListAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied; a null list gives a count of zero.
	 */
	private List<CorpMineJobingEntity> list;

	private Activity act;
	/**
	 * Holds one job id. The empty string means no row is checked.
	 */
	private String  checkedJobId;
	private AreasHelper areasHelper;		// 系统地区

	/**
	 * act must be a BaseActivity, because its baseContext is read through a cast to build the
	 * AreasHelper; any other Activity throws ClassCastException here.
	 */
	public JobsListAdapter(Activity act, List<CorpMineJobingEntity> list) {
		this.act = act;
		this.list = list;
		this.checkedJobId = "";
		areasHelper = new AreasHelper(((BaseActivity) act).baseContext);
	}

	@Override
	public int getCount() {
		int size = 0;
		if (list != null) {
			size = list.size();
		}
		return size;
	}

	@Override
	public CorpMineJobingEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids shift when entries are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled view is given; a reused row still shows the previous
			// entry's values until the setters below overwrite them.
			convertView = View.inflate(act, R.layout.item_jobs_preview, null);
		}
		
		CheckBox check_job		 = ViewHolder.get(convertView, R.id.check_job);
		TextView job_title 		 = ViewHolder.get(convertView, R.id.job_title);
		TextView job_number 	 = ViewHolder.get(convertView, R.id.job_number);
		TextView job_money 		 = ViewHolder.get(convertView, R.id.job_money);
		TextView job_location 	 = ViewHolder.get(convertView, R.id.job_location);
		TextView job_sex 		 = ViewHolder.get(convertView, R.id.job_sex);
		TextView job_paytype 	 = ViewHolder.get(convertView, R.id.job_paytype);
		
		CorpMineJobingEntity entity = this.getItem(position);
		
		job_title.setText( entity.getJob_name() );
		// Shows the real count over the needed count, e.g. real 3 and need 5 give 招聘人数（3/5）.
		job_number.setText("招聘人数（" + entity.getReal_number()+"/"+entity.getNeed_number()+"）");
		// An empty area id is looked up as "0"; if the lookup gives an empty name, the row shows
		// 未知 (unknown).
		String did = areasHelper.getName( TextUtils.isEmpty(entity.getArea_id()) ? "0": entity.getArea_id() );
		job_location.setText(TextUtils.isEmpty(did) ? "未知" : did);
		String sex = entity.getNeed_sex();
		// 0, 1 and 2 map to no limit, male and female; any other value leaves the view's current
		// text in place.
		if ("0".equals(sex)) {
			job_sex.setText("不限");
		}else if ("1".equals(sex)) {
			job_sex.setText("男");
		}else if ("2".equals(sex)) {
			job_sex.setText("女");
		}
		
		String type = entity.getSettlement_type();
		// Type 1 shows hourly pay, e.g. hourly pay 20 gives ¥20/小时; type 2 shows the per-order
		// money as ¥ amount /单.
		if ("1".equals(type)) {
			job_paytype.setText("时结");
			job_money.setText("\u00a5"+entity.getHourly_pay() + "/小时");
		}else if("2".equals(type)){
			job_paytype.setText("单结");
			job_money.setText("\u00a5"+entity.getMoney() + "/单");
		}
		
		// The comparison starts from checkedJobId, so a null job id leaves the box unchecked.
		if (checkedJobId.equals( list.get(position).getJob_id() ) ) {
			check_job.setChecked(true);
		}else{
			check_job.setChecked(false);
		}
		return convertView;
	}
	
	public String getCheckedJobId() {
		return checkedJobId;
	}
	
	/**
	 * Redraws every row, so the old checked row clears and the new one is ticked.
	 */
	public void setCheckedJobId(String checkedJobId) {
		this.checkedJobId = checkedJobId;
		notifyDataSetChanged();
	}
}
