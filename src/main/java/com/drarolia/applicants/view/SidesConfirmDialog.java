/*
 * Builds and shows the app's centred confirm dialog from a message, one or two labelled buttons
 * and their optional actions, then hands back the showing Dialog.
 */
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
 * The centred dialog that the Action*ComfirmSheet classes show: a message and one or two buttons.
 */
public class SidesConfirmDialog {

    private SidesConfirmDialog() {
    }

    /**
     * A null leftText hides the left button. Each button dismisses the dialog and then runs its
     * action, if any. A cancelable dialog also closes on back or a touch outside; otherwise only a
     * button closes it.
     */
    public static Dialog show(Context context, String message, String leftText, final Runnable onLeft,
                              String rightText, final Runnable onRight, boolean cancelable) {
        // The ActionDialog style supplies the dialog's look; the layout must contain the message,
        // the two buttons and the divider ids used below.
        final Dialog dlg = new Dialog(context, R.style.ActionDialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.sides_confirm_dialog, null);
        ((TextView) layout.findViewById(R.id.sides_dlg_message)).setText(message);
        TextView btn_left = (TextView) layout.findViewById(R.id.sides_dlg_left);
        TextView btn_right = (TextView) layout.findViewById(R.id.sides_dlg_right);
        // The divider goes with the left button, so a single-button dialog shows no stray line.
        if (leftText == null) {
            btn_left.setVisibility(View.GONE);
            layout.findViewById(R.id.sides_dlg_divider).setVisibility(View.GONE);
        } else {
            btn_left.setText(leftText);
        }
        // The right button is always shown; a null rightText only leaves it without text.
        btn_right.setText(rightText);
        btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing first means an action that opens another dialog or screen never has
                // this one still on top.
                dlg.dismiss();
                if (onLeft != null) {
                    onLeft.run();
                }
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                if (onRight != null) {
                    onRight.run();
                }
            }
        });

        // Gravity is changed on the window's own attributes and then pushed back through
        // onWindowAttributesChanged.
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER;
        dlg.onWindowAttributesChanged(lp);
        // A cancelable dialog keeps the default back handling and also closes on an outside touch;
        // otherwise setCancelable(false) disables both.
        if (cancelable) {
            dlg.setCanceledOnTouchOutside(true);
        } else {
            dlg.setCancelable(false);
        }
        // The content view is set before show, so the buttons are wired when the dialog appears.
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }
}
