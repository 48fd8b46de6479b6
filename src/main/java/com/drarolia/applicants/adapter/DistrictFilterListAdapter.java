/*
 * Lists districts by name for a filter. For viewType 0 or 1 each row shows a checkbox, which is
 * ticked when the district's area_id is in checkList. Other viewTypes hide the checkbox but keep
 * its space. checkList is shared state: getCheckList returns the live list and setCheckList adopts
 * the caller's list and redraws. getCheckListString joins the selected area ids with commas for
 * use as one value.
 */
package com.drarolia.applicants.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drarolia.R;
import com.drarolia.applicants.entity.DistrictModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择
 *
 */
public class DistrictFilterListAdapter extends BaseAdapter {

	private Context act;
	private List<DistrictModel> list;
	/**
	 * Starts with a single empty-string entry; a null list set later would make getView throw for
	 * viewType 0 or 1.
	 */
	private List<String> checkList = null;
	
	private int viewType;

	/**
	 * @param viewType 0、1 显示多选框，其他值隐藏
	 */
	@SuppressLint("UseSparseArrays")
	public DistrictFilterListAdapter(Context act,List<DistrictModel> list, int viewType) {
		this.act = act;
		this.list = list;
		this.viewType=viewType;
		this.checkList = new ArrayList<String>();
		this.checkList.add("");
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null, so callers read districts from their own list by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The holder is created once per inflated row and reused through the view tag when rows
		// recycle.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(act, R.layout.item_filter, null);
			
			holder.txt_filter = (TextView)convertView.findViewById(R.id.txt_filter);
			holder.check_filter=(CheckBox)convertView.findViewById(R.id.check_filter);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.txt_filter.setText(list.get(position).getName());
		// 0、1有多选框；其他没有多选框
		if(viewType == 0 || 1 == viewType){
			holder.check_filter.setVisibility(View.VISIBLE);
			// The match is by area_id, not by name, so the selection must hold area ids.
			if (checkList.contains(list.get(position).getArea_id())) {
				holder.check_filter.setChecked(true);
			} else {
				holder.check_filter.setChecked(false);
			}
		}else{
			// INVISIBLE keeps the checkbox's space, so row text lines up across viewTypes.
			holder.check_filter.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	class Holder{
		private TextView txt_filter;
		private CheckBox check_filter;
	}
	
	
	/**
	 * 获取选中列表
	 */
	public List<String> getCheckList(){
		// Returns the live list, not a copy; a caller that edits it must call notifyDataSetChanged
		// to refresh the ticks.
		return checkList;
	}
	
	/**
	 * 获取选中字符串
	 */
	public String getCheckListString(){
		// Appends each id plus a comma and then cuts the last comma, so ["101","205"] becomes
		// "101,205". An empty list leaves key empty, and the guard returns "" instead of calling
		// substring(0, -1).
		String key = "";
		for (int i = 0; i < checkList.size(); i++) {
			key+=checkList.get(i)+",";
		}
		return TextUtils.isEmpty(key) ? "":key.substring(0, key.length()-1);
	}

	public void setCheckList(List<String> checkList) {
		// Stores the caller's list itself, so later edits to it show on the next redraw.
		this.checkList = checkList;
		notifyDataSetChanged();
	}

}
