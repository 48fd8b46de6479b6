/*
 * Binds StaffJobEntity items to item_staff_interest rows showing title, area name, required sex,
 * pay, posting time and category icon. Child views are fetched by id through ViewHolder.get on
 * every bind rather than through a holder class. The list from the constructor or setNewList is
 * kept by reference. setNewList swaps it and triggers a redraw.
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

import com.drarolia.BaseApplication;
import com.drarolia.R;
import com.drarolia.applicants.entity.StaffJobEntity;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.util.ViewHolder;
import com.drarolia.common.util.db.AreasHelper;
import com.drarolia.common.view.timer.util.DateUtil;

import java.util.List;

public class InterestListAdapter extends BaseAdapter {

	private Activity act;
	private List<StaffJobEntity> list;

	private AreasHelper areasHelper;

	@SuppressLint("UseSparseArrays")
	public InterestListAdapter(Activity act, List<StaffJobEntity> list) {
		this.act = act;
		this.list = list;

		// The cast requires act to be a BaseActivity; any other Activity throws
		// ClassCastException.
		this.areasHelper = new AreasHelper(((BaseActivity) act).baseContext);

	}

	@Override
	public int getCount() {
		// A null list, including one passed to setNewList, gives zero rows.
		return list != null ? list.size() : 0;
	}

	@Override
	public StaffJobEntity getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Only new rows are inflated; recycled rows are rebound in place.
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.item_staff_interest, null);
		}

		ImageView job_icon = ViewHolder.get(convertView, R.id.job_icon);
		TextView job_title = ViewHolder.get(convertView, R.id.job_title);
		TextView job_money = ViewHolder.get(convertView, R.id.job_money);
		TextView job_location = ViewHolder.get(convertView, R.id.job_location);
		TextView job_sex = ViewHolder.get(convertView, R.id.job_sex);
		TextView job_paytype = ViewHolder.get(convertView, R.id.job_paytype);
		TextView job_time = ViewHolder.get(convertView, R.id.job_time);

		StaffJobEntity entity = getItem(position);
		job_title.setText(entity.getName());
		// An empty area id is looked up as "0". If the name found is empty, the row shows "未知".
		String did = TextUtils.isEmpty(entity.getArea_id()) ? "0" : entity.getArea_id();
		String areaName = areasHelper.getName(did);
		job_location.setText(TextUtils.isEmpty(areaName) ? "未知" : areaName);

		String need_sex = entity.getNeed_sex();
		// Sex codes "0", "1" and "2" map to 不限, 男 and 女.
		if ("0".equals(need_sex)) {
			job_sex.setText("不限");
		} else if ("1".equals(need_sex)) {
			job_sex.setText("男");
		} else if ("2".equals(need_sex)) {
			job_sex.setText("女");
		}

		String settlement_type = entity.getSettlement_type();

		// Settlement "1" pairs 时结 with hourly_pay and "2" pairs 单结 with money. For example, "2"
		// with money 30 shows 单结 and "¥30/单".
		if ("1".equals(settlement_type)) {
			job_paytype.setText("时结");
			job_money.setText("¥" + entity.getHourly_pay() + "/小时");
		} else if ("2".equals(settlement_type)) {
			job_paytype.setText("单结");
			job_money.setText("¥" + entity.getMoney() + "/单");
		}

		// An empty create_time shows blank; otherwise DateUtil.parse reads the time and
		// getStandardDate formats it.
		job_time.setText(TextUtils.isEmpty(entity.getCreate_time()) ? "" : DateUtil.getStandardDate(DateUtil.parse(entity.getCreate_time())));
		// 设置兼职图标
		int default_icon = BaseApplication.mJobCategoryIconMap.get(entity.getCategory_name());

		// The icon comes from the map by category name; a value of 0 falls back to the
		// ic_temp_type placeholder.
		if (default_icon == 0) {
			job_icon.setBackground(null);
			job_icon.setImageResource(R.drawable.ic_temp_type);
		} else {
			job_icon.setBackground(null);
			job_icon.setImageResource(default_icon);
		}
		return convertView;
	}

	/**
	 * Replaces the backing list reference and asks attached views to redraw from it.
	 */
	public void setNewList(List<StaffJobEntity> nlist) {
		this.list = nlist;
		this.notifyDataSetChanged();
	}
}
