/*
 * Shows a bottom-sheet dialog with one picker of education level names, taken from
 * BaseApplication.mEducationList, with the first name preselected. The picker's listener tracks
 * the current name. Confirming searches the same list for a matching name and reports "name|id"
 * with button code 2. The picker, selection and name list are static and are replaced on each
 * call.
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
import com.drarolia.common.view.timer.view.PickerView;

import java.util.ArrayList;
import java.util.List;

public class ActionNEducationSheet {

	private static PickerView mViewEducation;
	private static String chooseE;
	private static List<String> strs = null;
	private ActionNEducationSheet(){
	}

	public static Dialog showSheet(final Context context,final OnEducationActionSheetSelected actionSheetSelected) {
		// The names are rebuilt on every call, so the picker reflects the list as it is when the
		// sheet opens.
		strs = new ArrayList<String>();
		for(int i=0;i<BaseApplication.mEducationList.size();i++){
			strs.add(BaseApplication.mEducationList.get(i).getName());
		}
        final Dialog dlg = new Dialog(context, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
        		R.layout.neducation_layout, null);
        layout.setMinimumWidth(10000);

        // Only the bold style is set here; the prompt text stays as the layout gives it.
        TextView select_tip = (TextView) layout.findViewById(R.id.select_tip);
        select_tip.getPaint().setFakeBoldText(true);
        mViewEducation = (PickerView) layout.findViewById(R.id.id_education);
        // An empty education list makes get(0) throw IndexOutOfBoundsException.
        chooseE = strs.get(0);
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
				String id="";
				// Setting i to size stops the loop at the first match. For example, if "B" is at
				// index 1, the id comes from index 1. If nothing matches, id stays "" and the key
				// ends with "|".
				for(int i=0;i<BaseApplication.mEducationList.size();i++){
					if(chooseE.equals(BaseApplication.mEducationList.get(i).getName())){
						id = BaseApplication.mEducationList.get(i).getId();
						i = BaseApplication.mEducationList.size();
					}
				}
				actionSheetSelected.onEducationClick(2,chooseE+"|"+id);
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
        mViewEducation.setData(strs);
        
        mViewEducation.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				chooseE = text;
			}
		});
        mViewEducation.setCanScroll(true);
        mViewEducation.setSelected(chooseE);
        return dlg;
	}

	/**
	 * From this sheet, whichButton is always 2, and key has the form "name|id".
	 */
	public interface OnEducationActionSheetSelected {
		void onEducationClick(int whichButton, String key);
	}
  
}
