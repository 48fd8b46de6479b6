/*
 * Wraps SidesConfirmDialog as a sign-up confirmation: the left button has no action, and the right
 * button calls the listener.
 */
package com.drarolia.applicants.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Confirms signing up for a job. Confirm reports button 1; cancel, like a touch outside, only
 * dismisses.
 */
public class ActionComfirmSheet {

    private ActionComfirmSheet() {
    }

    /**
     * Returns the dialog already showing; actionSheetSelected must not be null, since confirm
     * calls it without a check.
     */
    public static Dialog showSheet(Context context, final OnSConfirmActionSheetSelected actionSheetSelected) {
        return SidesConfirmDialog.show(context, "确定报名该兼职吗？", "取消", null, "确认报名", new Runnable() {

            @Override
            public void run() {
                actionSheetSelected.onConfirm(1, "");
            }
        }, true);
    }

    /**
     * whichButton is 1 for confirm; message is always "".
     */
    public interface OnSConfirmActionSheetSelected {
        void onConfirm(int whichButton, String message);
    }
}
