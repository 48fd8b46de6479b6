/*
 * Shows a popup list of districts with a checkbox per row for multi-selection. The selected area
 * ids live in the adapter's check list, which the row-click handler and the checkboxes keep in
 * step. The row whose area id is empty is exclusive: picking it clears every other id, and picking
 * any other row removes it. Submit sets isSubmit and dismisses, while the header tap dismisses
 * without setting it. The caller reads isSubmit and fileAdapter's check list once the popup
 * closes.
 */
package com.drarolia.applicants.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drarolia.R;
import com.drarolia.applicants.adapter.DistrictFilterListAdapter;
import com.drarolia.applicants.entity.DistrictModel;

import java.util.List;

public class AreaWindow extends PopupWindow {
    /**
     * Becomes true only through the submit button, and nothing in this class sets it back to
     * false.
     */
    public boolean isSubmit;

    /**
     * Returns the same list passed to the constructor, which the adapter also reads.
     */
    public List<DistrictModel> getNcategoryList() {
        return ncategoryList;
    }

    private ListView categoryListView;
    private List<DistrictModel> ncategoryList;
    /**
     * Public so the caller can read the selected area ids from its check list after dismissal.
     */
    public DistrictFilterListAdapter fileAdapter;
    private View mainView;
    private Button btn_submit;

    public AreaWindow(Context contex) {

    }

    /**
     * viewType goes only to the adapter, focuseable goes to setFocusable, and width and height
     * size the popup.
     */
    public AreaWindow(final Context contex, final List<DistrictModel> categoryList,
                      int width, int height, boolean focuseable, int viewType) {
        ncategoryList = categoryList;
        mainView = LayoutInflater.from(contex).inflate(
                R.layout.staff_popup_category, null);
        categoryListView = (ListView) mainView.findViewById(R.id.rootcategory);
        btn_submit = (Button) mainView.findViewById(R.id.btn_submit);
        fileAdapter = new DistrictFilterListAdapter(contex, categoryList, viewType);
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
                        // A ListView's children are only the on-screen rows, so the adapter
                        // position is shifted by the first visible position; for example, position
                        // 7 with 5 first visible gives child 2.
                        int visiblePosition = categoryListView
                                .getFirstVisiblePosition();
                        View view = categoryListView.getChildAt(position
                                - visiblePosition);
                        CheckBox box = (CheckBox) view
                                .findViewById(R.id.check_filter);
                        // The checkbox state before the toggle decides the action: a checked row
                        // has its id removed and an unchecked row has it added.
                        if (box.isChecked()) {
                            fileAdapter.getCheckList().remove(categoryList.get(position).getArea_id());
                        } else {
                            // Choosing the empty-id row wipes the list so it stands alone;
                            // choosing another row drops a present empty id. For example, {""}
                            // becomes {"12"} when id "12" is tapped.
                            if (TextUtils.isEmpty(categoryList.get(position).getArea_id())) {
                                fileAdapter.getCheckList().clear();
                                fileAdapter.setCheckList(fileAdapter.getCheckList());
                            } else if (fileAdapter.getCheckList().contains("")) {
                                fileAdapter.getCheckList().remove("");
                                fileAdapter.setCheckList(fileAdapter.getCheckList());
                            }
                            fileAdapter.getCheckList().add(categoryList.get(position).getArea_id());
                        }
                        // The box is flipped only after the list is updated, so the box and the
                        // list end in the same state.
                        box.setChecked(!box.isChecked());
                        // Rebinds the existing row view from the adapter's updated state.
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
        // The translucent dark backdrop uses 0xaf as its alpha.
        this.setBackgroundDrawable(new ColorDrawable(0xaf000000));
        this.setFocusable(focuseable);
        this.setOutsideTouchable(true);
    }
}
