/*
 * Generic list adapter for message entries of any SystemMsgEntity subtype, drawing each as a time
 * and a content row from sides_item_msg. The adapter reads the caller's list directly, and
 * setNewList replaces that reference and redraws.
 */
package com.drarolia.applicants.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarolia.R;
import com.drarolia.common.util.ViewHolder;
import com.drarolia.company.entity.SystemMsgEntity;

import java.util.List;

/**
 * 系统消息列表：每条显示时间和内容，两套系统共用（签到消息同样）
 */
public class MsgSystemAdapter<T extends SystemMsgEntity> extends BaseAdapter {

	private Context context;
	private List<T> list;

	public MsgSystemAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list, which setNewList also accepts, shows as an empty list.
		return list != null ? list.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when no recycled row is passed in; either way both texts are set
		// again.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.sides_item_msg, null);
		}
		TextView msg_time = ViewHolder.get(convertView, R.id.sides_msg_time);
		TextView msg_content = ViewHolder.get(convertView, R.id.sides_msg_content);
		// Only SystemMsgEntity fields are read, so every subtype T renders the same way.
		SystemMsgEntity item = getItem(position);
		msg_time.setText(item.getTime());
		msg_content.setText(item.getContent());
		return convertView;
	}

	/**
	 * Swaps the list reference and redraws.
	 */
	public void setNewList(List<T> nlist) {
		// The list is kept by reference, so later changes the caller makes to it appear on the
		// next redraw.
		this.list = nlist;
		this.notifyDataSetChanged();
	}
}
