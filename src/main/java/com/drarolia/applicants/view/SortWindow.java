/*
 * Popup that lists sort options from sortList and highlights the current one by comparing each row
 * with chooseSort. A row tap updates chooseSort, redraws, flags isSubmit and dismisses; a tap on
 * the space area or outside only dismisses. Callers read chooseSort and isSubmit once the popup
 * has closed.
 */
package com.drarolia.applicants.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarolia.R;

import java.util.List;

/**
 * Single-choice sort popup. chooseSort is the 1-based position of the chosen entry of sortList
 * (1 by default), which the job lists send as order_type. Choosing an entry sets isSubmit and
 * dismisses, so a caller can tell a choice from a plain dismiss.
 */
public class SortWindow extends PopupWindow {
    /**
     * This class only ever sets isSubmit; a caller that reuses the window clears it itself to tell
     * later plain dismisses from choices.
     */
    public boolean isSubmit;
    /**
     * Starting at 1 means the first entry is highlighted before any choice.
     */
    public int chooseSort = 1;

    /**
     * viewType is the callers' window kind (2: sort); this window has only the one kind.
     */
    public SortWindow(final Context context, final List<String> sortList, int width, int height,
                      boolean focuseable, int viewType) {
        View mainView = View.inflate(context, R.layout.sides_popup_sort, null);
        ListView sortListView = (ListView) mainView.findViewById(R.id.sides_sort_list);
        // The adapter reads sortList live, so the caller's list must not shrink while the popup is
        // open.
        final BaseAdapter adapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return sortList.size();
            }

            @Override
            public String getItem(int position) {
                return sortList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.sides_item_text, null);
                }
                TextView text = (TextView) convertView;
                text.setText(getItem(position));
                // The current choice is shown in the selected colour.
                text.setTextColor(position + 1 == chooseSort ? 0xFFFF8A00 : 0xFF333333);
                return convertView;
            }
        };
        sortListView.setAdapter(adapter);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the third row gives position 2 and chooseSort 3.
                chooseSort = position + 1;
                // The redraw comes first, so the new highlight is already in place if the same
                // window is shown again.
                adapter.notifyDataSetChanged();
                isSubmit = true;
                dismiss();
            }
        });

        // The space area outside the list closes the popup without a choice, leaving isSubmit as
        // it was.
        mainView.findViewById(R.id.sides_sort_space).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.setContentView(mainView);
        this.setWidth(width);
        this.setHeight(height);
        // On older Android versions a PopupWindow reacts to outside touches only when it has a
        // background.
        this.setBackgroundDrawable(new ColorDrawable(0xaf000000));
        this.setFocusable(focuseable);
        // Outside touches then dismiss the popup as a plain close.
        this.setOutsideTouchable(true);
    }
}
