/*
 * Shows a popup list of job categories with a checkbox per row for multi-selection. The selected
 * category ids are kept in the adapter's check list. The row with an empty id excludes all others:
 * picking it clears the list, and picking any other row removes it. The submit button marks
 * isSubmit and dismisses, while tapping the header dismisses without marking it. The caller
 * inspects isSubmit and fileAdapter's check list after the popup closes.
 */
package com.drarolia.applicants.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drarolia.R;
import com.drarolia.applicants.adapter.CategoryFilterListAdapter;
import com.drarolia.applicants.entity.JobCategory;

import java.util.List;

public class CategoryWindow extends PopupWindow {
    /**
     * Set true only by the submit button and never reset here, so the caller must check it itself.
     */
    public boolean isSubmit;

    public CategoryWindow(Context context) {

    }

    private View mainView;
    private ListView categoryListView;
    /**
     * Public so the caller can collect the chosen category ids after dismissal.
     */
    public CategoryFilterListAdapter fileAdapter;
    private Button btn_submit;

    /**
     * viewType is forwarded to the adapter. The focuseable argument is not read, because focus is
     * always enabled below.
     */
    public CategoryWindow(final Context context,
                          final List<JobCategory> categoryList, int width, int height,
                          boolean focuseable, int viewType) {
        mainView = LayoutInflater.from(context).inflate(
                R.layout.staff_popup_category, null);
        categoryListView = (ListView) mainView.findViewById(R.id.rootcategory);
        btn_submit = (Button) mainView.findViewById(R.id.btn_submit);
        fileAdapter = new CategoryFilterListAdapter(context, categoryList, viewType);
        categoryListView.setAdapter(fileAdapter);

        View head_txt = mainView.findViewById(R.id.head_txt);
        head_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();

            }
        });

        categoryListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {
                        // Child views cover only visible rows, so the position is offset by the
                        // first visible one; for example, position 4 with 2 first visible gives
                        // child 2.
                        int visiblePosition = categoryListView
                                .getFirstVisiblePosition();
                        View view = categoryListView.getChildAt(position
                                - visiblePosition);
                        CheckBox box = (CheckBox) view
                                .findViewById(R.id.check_filter);
                        // If the row was checked, its id is removed; otherwise it is added, after
                        // the exclusivity rules for the empty id.
                        if (box.isChecked()) {
                            fileAdapter.getCheckList().remove(categoryList.get(position).getId());
                        } else {
                            // An empty-id row clears every other selection. Any other row first
                            // removes an existing empty id, so {""} plus id "8" gives {"8"}.
                            if (TextUtils.isEmpty(categoryList.get(position).getId())) {
                                fileAdapter.getCheckList().clear();
                                fileAdapter.setCheckList(fileAdapter.getCheckList());
                            } else if (fileAdapter.getCheckList().contains("")) {
                                fileAdapter.getCheckList().remove("");
                                fileAdapter.setCheckList(fileAdapter.getCheckList());
                            }
                            fileAdapter.getCheckList().add(categoryList.get(position).getId());
                        }
                        // The checkbox flips after the list changes, so both show the same
                        // selection.
                        box.setChecked(!box.isChecked());
                        // Passes the current row view back to the adapter so it is rebound from
                        // the updated check list.
                        categoryListView.getAdapter().getView(position, view, categoryListView);
                    }
                });

        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                isSubmit = true;
                dismiss();
            }
        });

        this.setContentView(mainView);
        this.setWidth(width);
        this.setHeight(height);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // Allows the soft keyboard over the popup and pans the content rather than resizing it.
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.setBackgroundDrawable(new ColorDrawable(0xaf000000));
    }
}
