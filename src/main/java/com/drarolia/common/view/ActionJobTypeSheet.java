/*
 * Shows a bottom-sheet dialog with one picker for job category names, taken from
 * BaseApplication.mJobCategoryList, with the first name preselected. The picker's listener keeps
 * the current name up to date. Confirming resolves the category id with JobCategoryHelper and
 * reports "name|id" with button code 2. All state lives in static fields, so each call replaces
 * the picker and selection that any earlier sheet used.
 */
package com.drarolia.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarolia.BaseApplication;
import com.drarolia.R;
import com.drarolia.common.util.db.JobCategoryHelper;
import com.drarolia.common.view.timer.view.PickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 兼职类型选择弹窗
 */
public class ActionJobTypeSheet {

	/**
	 * These are shared by every call, so two sheets open together would write to the same
	 * selection.
	 */
	private static PickerView mViewJobType;
	private static String chooseJobType;
	private static String chooseJobTypeId;
	private static List<String> strs = null;
	/**
	 * A private constructor means the class is used only through showSheet.
	 */
	private ActionJobTypeSheet(){
	}

	public static Dialog showSheet(final Context context,final OnJobTypeActionSheetSelected actionSheetSelected) {
        final Dialog dlg = new Dialog(context, R.style.ActionSheet);
		strs = new ArrayList<String>();
		for(int i=0;i<BaseApplication.mJobCategoryList.size();i++){
			strs.add(BaseApplication.mJobCategoryList.get(i).getName());
		}
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
        		R.layout.neducation_layout, null);
        layout.setMinimumWidth(10000);
        
        mViewJobType = (PickerView) layout.findViewById(R.id.id_education);
        // Preselects the first name. An empty category list makes get(0) throw
        // IndexOutOfBoundsException.
        chooseJobType = strs.get(0);
        TextView select_tip = (TextView) layout.findViewById(R.id.select_tip);
        select_tip.getPaint().setFakeBoldText(true);
        select_tip.setText("请选择兼职类型");
        
        TextView tv_cancle = (TextView) layout.findViewById(R.id.tv_cancle);
        TextView tv_select = (TextView) layout.findViewById(R.id.tv_select);
        
        tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
        	
        });
        tv_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The id is looked up from the name only when the user confirms, not while
				// scrolling.
				chooseJobTypeId = new JobCategoryHelper(context).getJobCategoryId(chooseJobType);
				actionSheetSelected.onJobTypeClick(2,chooseJobType+"|"+chooseJobTypeId);
				dlg.dismiss();
			}
        	
        });
        
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.show();
        mViewJobType.setData(strs);
        mViewJobType.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				chooseJobType = text;
			}
		});
        mViewJobType.setCanScroll(true);
        mViewJobType.setSelected(chooseJobType);
        return dlg;
	}

	/**
	 * From this sheet, whichButton is always 2, and key has the form "name|id".
	 */
	public interface OnJobTypeActionSheetSelected {
		void onJobTypeClick(int whichButton, String key);
	}
  
}
