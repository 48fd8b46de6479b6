/*
 * Shows a bottom-sheet dialog with two choices and a cancel item. The first choice reports button
 * code 0 and the second reports 1, both with an empty info string, and each dismisses the sheet.
 * Cancel, and touching outside the sheet, only close it without calling back.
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

import com.drarolia.R;

public class ActionPhotoSheet {

	private ActionPhotoSheet() {
	}

	/**
	 * The caller must tell the two choices apart by whichButton alone, because info is always "".
	 */
	public static Dialog showSheet(final Context context,final OnActionSheetSelected actionSheetSelected) {
        final Dialog dlg = new Dialog(context, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.photo_layout,
                null);
        // A minimum width larger than any screen makes the content fill the dialog's full width.
        layout.setMinimumWidth(10000);

        TextView take_carmer = (TextView) layout.findViewById(R.id.take_carmer);
        TextView take_photo = (TextView) layout.findViewById(R.id.take_photo);
        TextView take_cancel = (TextView) layout.findViewById(R.id.take_cancel);

        take_carmer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actionSheetSelected.onClick(0,"");
                dlg.dismiss();
            }
        });

        take_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actionSheetSelected.onClick(1,"");
                dlg.dismiss();
            }
        });

        // Cancel never calls the callback, so callers get no notice that the sheet closed.
        take_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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

        return dlg;
	}

	public interface OnActionSheetSelected {
		void onClick(int whichButton, String info);
	}
  
}
