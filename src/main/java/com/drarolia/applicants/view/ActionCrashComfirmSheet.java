/*
 * Wraps SidesConfirmDialog as a two-way choice whose buttons both call the listener, and which
 * cannot be closed without choosing.
 */
package com.drarolia.applicants.view;

import android.app.Dialog;
import android.content.Context;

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
        // type is not passed on; message fills the dialog body. Each action runs after the dialog
        // has dismissed itself, so the listener can open a screen or another dialog at once.
        return SidesConfirmDialog.show(context, message, "退出登录", new Runnable() {

            @Override
            public void run() {
                actionSheetSelected.onConfirm(0, "");
            }
        }, "编辑简历", new Runnable() {

            @Override
            public void run() {
                actionSheetSelected.onConfirm(1, "");
            }
        }, false);
    }

    /**
     * whichButton: 0 log out, 1 edit the resume; the second argument is always "".
     */
    public interface OnConfirmActionSheetSelected {
        void onConfirm(int whichButton, String message);
    }
}
