/*
 * Shows a bottom-sheet dialog of four share targets. Each one calls back with its own button code
 * and an empty key, then dismisses. An optional cancel listener hears only cancellations, such as
 * touching outside the sheet, because dismiss() after a choice does not trigger onCancel.
 */
package com.drarolia.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarolia.R;

public class ActionShareSheet {

	private ActionShareSheet() {
	}

	/**
	 * cancelListener may be null, in which case nothing is notified when the sheet is cancelled.
	 */
	public static Dialog showSheet(final Context context,final OnActionSheetSelected actionSheetSelected,DialogInterface.OnCancelListener cancelListener) {
        final Dialog dlg = new Dialog(context, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.share_layout,
                null);
        layout.setMinimumWidth(10000);

        TextView share_pengyouquan = (TextView) layout.findViewById(R.id.share_pengyouquan);
        TextView share_weixin = (TextView) layout.findViewById(R.id.share_weixin);
        TextView share_qqzone = (TextView) layout.findViewById(R.id.share_qqzone);
        TextView share_sina = (TextView) layout.findViewById(R.id.share_sina);


        // The codes do not follow the order of the views: share_pengyouquan is 0, share_sina 1,
        // share_qqzone 2 and share_weixin 3.
        share_pengyouquan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actionSheetSelected.onClick(0,"");
                dlg.dismiss();
            }
        });

        share_weixin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actionSheetSelected.onClick(3,"");
                dlg.dismiss();
            }
        });

        share_qqzone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actionSheetSelected.onClick(2,"");
                dlg.dismiss();
            }
        });

        share_sina.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actionSheetSelected.onClick(1,"");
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
        // This is registered before show, so an outside touch at any point reaches the listener.
        if (cancelListener != null)
        	dlg.setOnCancelListener(cancelListener);
        dlg.setContentView(layout);
        dlg.show();

        return dlg;
	}

	/**
	 * From this sheet, key is always "".
	 */
	public interface OnActionSheetSelected {
		void onClick(int whichButton, String key);
	}
  
}
