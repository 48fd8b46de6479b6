/*
 * Adapter that turns a list of FuntionItem into grid cells inflated from sides_item_function, each
 * showing the item's icon resource and name.
 */
package com.drarolia.applicants.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarolia.R;
import com.drarolia.common.entity.FuntionItem;
import com.drarolia.common.util.ViewHolder;

import java.util.List;

/**
 * 首页类别宫格：每格一个类别图标和名称
 */
public class FunctionGridAdapter extends BaseAdapter {

	private Context context;
	private List<FuntionItem> list;

	public FunctionGridAdapter(Context context, List<FuntionItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid draws no cells instead of failing.
		return list != null ? list.size() : 0;
	}

	@Override
	public FuntionItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they shift if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only missing cells are inflated; a recycled cell is refilled, and ViewHolder.get finds
		// its children by id in both cases.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.sides_item_function, null);
		}
		ImageView icon = ViewHolder.get(convertView, R.id.sides_function_icon);
		TextView name = ViewHolder.get(convertView, R.id.sides_function_name);
		FuntionItem item = getItem(position);
		// getResId must return a drawable resource id.
		icon.setImageResource(item.getResId());
		name.setText(item.getName());
		return convertView;
	}
}
