/*
 * Lists a worker's check-ins for one day as numbered rows; CheckinDetailActivity creates a new
 * instance for each reply. Rows are numbered by position, so the order the list arrives in decides
 * which check-in counts as the first.
 */
package com.drarolia.company.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarolia.R;
import com.drarolia.common.util.ViewHolder;
import com.drarolia.company.entity.CheckinEntity;

import java.util.List;

/**
 * 兼职者在某职位的签到记录：第几次签到和签到时间
 */
public class CorpJobCheckinAdapter extends BaseAdapter {

	private Context context;
	private List<CheckinEntity> list;

	public CorpJobCheckinAdapter(Context context, List<CheckinEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives no rows, so an owning ListView shows its empty view if it has one.
		return list != null ? list.size() : 0;
	}

	@Override
	public CheckinEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.sides_item_checkin, null);
		}
		TextView checkin_index = ViewHolder.get(convertView, R.id.sides_checkin_index);
		TextView checkin_time = ViewHolder.get(convertView, R.id.sides_checkin_time);
		// Position 0 reads 第1次签到 and position 2 reads 第3次签到.
		checkin_index.setText("第" + (position + 1) + "次签到");
		checkin_time.setText(getItem(position).getTime());
		return convertView;
	}
}
