/*
 * Adapter that shows keyword strings one per row from sides_item_text; chageView swaps in a new
 * list and redraws.
 */
package com.drarolia.applicants.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarolia.R;

import java.util.List;

/**
 * 最近搜索的关键词列表，两套系统的搜索页共用
 */
public class SearchHistoryListAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public SearchHistoryListAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list != null ? list.size() : 0;
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout's root must itself be a TextView, because getView casts the whole row.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.sides_item_text, null);
		}
		((TextView) convertView).setText(getItem(position));
		return convertView;
	}

	/**
	 * Shows the given keywords instead of the current ones.
	 */
	public void chageView(List<String> nlist) {
		// The new list is kept by reference; null is allowed and shows nothing.
		this.list = nlist;
		this.notifyDataSetChanged();
	}
}
