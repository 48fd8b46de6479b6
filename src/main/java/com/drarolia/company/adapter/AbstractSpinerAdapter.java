/*
 * Base adapter that keeps its own copy of the items and one selected index. refreshData() swaps
 * both and notifies the list, and getView() draws each row as the item's text, coloured by whether
 * it is the selected row. It declares no abstract methods.
 */
package com.drarolia.company.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarolia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a SpinerPopWindow: each item's text, the selected one in the selected colour. An item
 * in the app's "label|id" form shows its label only.
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	/**
	 * Told the position of the row the user picked.
	 */
	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	private Context mContext;
	private List<T> mObjects = new ArrayList<T>();
	private int mSelectItem = 0;

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Replaces the items with a copy of objects and marks selIndex as selected.
	 */
	public void refreshData(List<T> objects, int selIndex) {
		// Copied so later changes to the caller's list do not alter the rows until the next
		// refresh.
		mObjects = new ArrayList<T>(objects);
		// A negative index selects row 0; an index past the end highlights no row.
		mSelectItem = selIndex < 0 ? 0 : selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public T getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.sides_item_text, null);
		}
		TextView text = (TextView) convertView;
		// Text before the first '|': "Cook|3" shows "Cook", text without '|' shows whole, and a
		// null item shows "null".
		text.setText(String.valueOf(getItem(pos)).split("\\|")[0]);
		text.setTextColor(pos == mSelectItem ? 0xFFFF8A00 : 0xFF333333);
		return convertView;
	}
}
