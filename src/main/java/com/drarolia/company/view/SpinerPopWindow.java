/*
 * A popup holding a ListView backed by NormalSpinerAdapter. refreshData() hands the strings and
 * the selected index to that adapter, and a row click closes the popup before the item listener
 * hears the position; with no listener, a pick only closes it.
 */
package com.drarolia.company.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drarolia.R;
import com.drarolia.company.adapter.AbstractSpinerAdapter;
import com.drarolia.company.adapter.NormalSpinerAdapter;

import java.util.List;

/**
 * Drop-down list of strings. Picking a row dismisses the window and tells the item listener its
 * position.
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private NormalSpinerAdapter mAdapter;
    private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

    public SpinerPopWindow(Context context) {
        super(context);
        // The layout's root must be a ListView, as the cast requires.
        ListView listView = (ListView) View.inflate(context, R.layout.sides_spiner_window, null);
        mAdapter = new NormalSpinerAdapter(context);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so back closes it; outside touches close it too, and the background drawable
        // is set because older Android versions dismiss on those touches only when one is present.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }

    public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    /**
     * Shows list, with row selIndex marked as the current choice.
     */
    public void refreshData(List<String> list, int selIndex) {
        mAdapter.refreshData(list, selIndex);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Closed first, so the listener runs after the popup is gone and may reopen it with new
        // data.
        dismiss();
        if (mItemSelectListener != null) {
            mItemSelectListener.onItemClick(pos);
        }
    }
}
