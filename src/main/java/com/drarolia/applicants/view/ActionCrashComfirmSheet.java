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
 * Asks a user without a resume to either log out (button 0) or edit the resume (button 1). It
 * cannot be cancelled, so one of the two is always reported.
 */
public class ActionCrashComfirmSheet {

    private ActionCrashComfirmSheet() {
    }

    /**
     * type is the callers' tip type (6: resume missing), the only kind this sheet has.
     */
    public static Dialog showSheet(Context context, int type, String message,
                                   final OnConfirmActionSheetSelected actionSheetSelected) {
        final Dialog dlg = new Dialog(context, R.style.ActionDialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.sides_confirm_dialog, null);
        ((TextView) layout.findViewById(R.id.sides_dlg_message)).setText(message);
        TextView btn_logout = (TextView) layout.findViewById(R.id.sides_dlg_left);
        TextView btn_edit = (TextView) layout.findViewById(R.id.sides_dlg_right);
        btn_logout.setText("退出登录");
        btn_edit.setText("编辑简历");

        btn_logout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                actionSheetSelected.onConfirm(0, "");
            }
        });
        btn_edit.setOnClickListener(new View.OnClickListener() {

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
        dlg.setCancelable(false);
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }

    /**
     * whichButton: 0 log out, 1 edit the resume; the second argument is always "".
     */
    public interface OnConfirmActionSheetSelected {
        void onConfirm(int whichButton, String message);
    }
}
