package com.drarolia.company.view;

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
 * Tells that a job has all the people it needs and offers to post a new one (button 1); cancel,
 * like a touch outside, only dismisses.
 */
public class ActionCorpJobFallComfirmSheet {

    private ActionCorpJobFallComfirmSheet() {
    }

    public static Dialog showSheet(Context context, String jobNo,
                                   final OnConfirmActionSheetSelected actionSheetSelected) {
        final Dialog dlg = new Dialog(context, R.style.ActionDialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.sides_confirm_dialog, null);
        ((TextView) layout.findViewById(R.id.sides_dlg_message)).setText("职位" + jobNo + "已招满，是否发布新的兼职？");
        TextView btn_cancel = (TextView) layout.findViewById(R.id.sides_dlg_left);
        TextView btn_post = (TextView) layout.findViewById(R.id.sides_dlg_right);
        btn_post.setText("发布兼职");

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        btn_post.setOnClickListener(new View.OnClickListener() {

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
     * whichButton is 1 (post a new job); message is always "".
     */
    public interface OnConfirmActionSheetSelected {
        void onConfirm(int whichButton, String message);
    }
}
