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
 * Asks the user to log in (again). The confirm button, labelled by the caller, reports button 1;
 * cancel, like a touch outside, only dismisses.
 */
public class ActionReLoginComfirmSheet {

    private ActionReLoginComfirmSheet() {
    }

    public static Dialog showSheet(Context context, String message, String confirmText,
                                   final OnReLoginConfirmSelected confirmSelected) {
        final Dialog dlg = new Dialog(context, R.style.ActionDialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.sides_confirm_dialog, null);
        ((TextView) layout.findViewById(R.id.sides_dlg_message)).setText(message);
        TextView btn_cancel = (TextView) layout.findViewById(R.id.sides_dlg_left);
        TextView btn_confirm = (TextView) layout.findViewById(R.id.sides_dlg_right);
        btn_confirm.setText(confirmText);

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
                confirmSelected.onConfirm(1);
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
     * Called for the confirm button only, with whichButton 1.
     */
    public interface OnReLoginConfirmSelected {
        void onConfirm(int whichButton);
    }
}
