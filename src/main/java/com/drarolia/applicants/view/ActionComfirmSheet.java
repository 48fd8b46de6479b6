package com.drarolia.applicants.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.drarolia.R;

/**
 * Confirms signing up for a job. Confirm reports button 1; cancel, like a touch outside, only
 * dismisses.
 */
public class ActionComfirmSheet {

    private ActionComfirmSheet() {
    }

    public static Dialog showSheet(Context context, final OnSConfirmActionSheetSelected actionSheetSelected) {
        final Dialog dlg = new Dialog(context, R.style.ActionDialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.sides_confirm_dialog, null);
        ((TextView) layout.findViewById(R.id.sides_dlg_message)).setText("确定报名该兼职吗？");
        TextView btn_cancel = (TextView) layout.findViewById(R.id.sides_dlg_left);
        TextView btn_confirm = (TextView) layout.findViewById(R.id.sides_dlg_right);
        btn_confirm.setText("确认报名");

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                actionSheetSelected.onConfirm(1, "");
            }
        });

        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }

    /**
     * whichButton is 1 for confirm; message is always "".
     */
    public interface OnSConfirmActionSheetSelected {
        void onConfirm(int whichButton, String message);
    }
}
