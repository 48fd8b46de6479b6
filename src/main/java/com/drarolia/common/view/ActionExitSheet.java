/*
 * Builds and shows a bottom sheet dialog from the common_exit_sheet layout, with an exit choice
 * and a cancel choice. showSheet inflates the layout and wires both choices to the dialog it
 * creates. It then places the window at the bottom, shows it and returns the shown dialog. The
 * exit choice passes code 0 to the OnActionSheetSelected callback before dismissing. Cancel, back
 * and outside taps go through Dialog.cancel, which reaches the given OnCancelListener instead.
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

/**
 * Log-out sheet. The exit choice reports code 0 and then dismisses; cancel, back and a tap
 * outside cancel the dialog, which calls the cancel listener.
 */
public class ActionExitSheet {

	private ActionExitSheet() {
	}

	public static Dialog showSheet(final Context context, final OnActionSheetSelected actionSheetSelected,
			DialogInterface.OnCancelListener cancelListener) {
        final Dialog dlg = new Dialog(context, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.common_exit_sheet,
                null);
        // The large minimum width makes the sheet as wide as the window allows.
        layout.setMinimumWidth(10000);

        TextView exit_confirm = (TextView) layout.findViewById(R.id.exit_sheet_confirm);
        TextView exit_cancel = (TextView) layout.findViewById(R.id.exit_sheet_cancel);

        // dismiss, unlike cancel, does not call the cancel listener, so after an exit choice only
        // the selection callback runs.
        exit_confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actionSheetSelected.onClick(0, "");
                dlg.dismiss();
            }
        });

        exit_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        // getAttributes returns the window's own parameters object, which is changed in place here
        // before the content is set and the dialog is shown.
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setOnCancelListener(cancelListener);
        dlg.setContentView(layout);
        dlg.show();

        return dlg;
	}

	/**
	 * Shared by the sheets of this package: whichButton is the chosen button's code, info its
	 * value ("" when it has none).
	 */
	public interface OnActionSheetSelected {
		void onClick(int whichButton, String info);
	}

}
