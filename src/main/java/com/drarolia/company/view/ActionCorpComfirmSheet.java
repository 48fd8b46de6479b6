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
 * Shown once a company has registered. Its only button reports button 0 (go to log in); it
 * cannot be cancelled.
 */
public class ActionCorpComfirmSheet {

    private ActionCorpComfirmSheet() {
    }

    public static Dialog showSheet(Context context, final OnConfirmActionSheetSelected actionSheetSelected) {
        final Dialog dlg = new Dialog(context, R.style.ActionDialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.sides_confirm_dialog, null);
        ((TextView) layout.findViewById(R.id.sides_dlg_message)).setText("注册成功，企业资料已提交，请登录");
        layout.findViewById(R.id.sides_dlg_left).setVisibility(View.GONE);
        layout.findViewById(R.id.sides_dlg_divider).setVisibility(View.GONE);
        TextView btn_login = (TextView) layout.findViewById(R.id.sides_dlg_right);
        btn_login.setText("去登录");
        btn_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                actionSheetSelected.onConfirm(0, "");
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
     * whichButton is 0 (log in); message is always "".
     */
    public interface OnConfirmActionSheetSelected {
        void onConfirm(int whichButton, String message);
    }
}
