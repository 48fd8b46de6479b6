/*
 * Shows job categories as a grid of toggleable cells and tracks the chosen category ids, up to
 * five. A tap on a cell adds or removes that category's id in chooseList and flips the cell's
 * check mark directly. getView redraws each mark from chooseList, so recycled cells match the
 * stored choice. setDefault installs the caller's list as the selection, and getChooseMap hands
 * back that same list object.
 */
package com.drarolia.applicants.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarolia.R;
import com.drarolia.applicants.entity.JobCategory;

import java.util.ArrayList;
import java.util.List;

public class IntentGridAdapter extends BaseAdapter {

	private Activity act;
	private List<JobCategory> list;

	/**
	 * Ids of the chosen categories, in the order they were tapped; the click handler caps it at
	 * five.
	 */
	private List<String> chooseList;

	@SuppressLint("UseSparseArrays")
	public IntentGridAdapter(Activity act, List<JobCategory> list) {

		this.act = act;
		this.list = list;
		this.chooseList = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Always returns null, so callers must read categories from their own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder item;
		if (convertView == null) {
			item = new Holder();
			convertView = View.inflate(act, R.layout.item_staff_intent, null);
			item.main_intent = (FrameLayout) convertView.findViewById(R.id.main_intent);
			item.tag_intent = (ImageView) convertView.findViewById(R.id.tag_intent);
			item.txt_intent = (TextView) convertView.findViewById(R.id.txt_intent);
			convertView.setTag(item);
		} else {
			item = (Holder) convertView.getTag();
		}

		item.txt_intent.setText(list.get(position).getName());

		// The mark is set in both branches because a recycled cell may still carry the mark of the
		// category it showed before.
		if (chooseList.contains(list.get(position).getId())) {
			item.tag_intent.setVisibility(View.VISIBLE);
		} else {
			item.tag_intent.setVisibility(View.GONE);
		}

		final Holder itemHolder = item;

		// The listener is replaced on each bind, so it acts on the category at the cell's current
		// position.
		item.main_intent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (chooseList.contains(list.get(position).getId())) {
					chooseList.remove(list.get(position).getId());
					itemHolder.tag_intent.setVisibility(View.GONE);
				} else {

					// With five ids chosen, tapping a sixth only shows a toast. Tapping a chosen
					// cell still removes it (5 → 4), and then another can be added.
					if (chooseList.size() == 5) {
						Toast.makeText(act, "最多只能选择5个兼职类型", Toast.LENGTH_SHORT).show();
					} else {
						chooseList.add(list.get(position).getId());
						itemHolder.tag_intent.setVisibility(View.VISIBLE);
					}

				}

			}
		});

		return convertView;
	}

	class Holder {
		private FrameLayout main_intent;
		private ImageView tag_intent;
		private TextView txt_intent;
	}

	public List<String> getChooseMap() {
		return chooseList;
	}

	/**
	 * The given list is stored as is, so later taps add to and remove from the caller's own list.
	 */
	public void setDefault(List<String> choosedList) {

		this.chooseList = choosedList;

		this.notifyDataSetChanged();

	}
}
