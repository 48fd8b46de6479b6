/*
 * Wraps SidesConfirmDialog as a login prompt with a caller-chosen message and confirm label.
 */
package com.drarolia.applicants.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Asks the user to log in (again). The confirm button, labelled by the caller, reports button 1;
 * cancel, like a touch outside, only dismisses.
 */
public class ActionReLoginComfirmSheet {

    private ActionReLoginComfirmSheet() {
    }

    /**
     * The left button is always 取消 with no action, so cancelling never reaches confirmSelected,
     * which must not be null.
     */
    public static Dialog showSheet(Context context, String message, String confirmText,
                                   final OnReLoginConfirmSelected confirmSelected) {
        return SidesConfirmDialog.show(context, message, "取消", null, confirmText, new Runnable() {

            @Override
            public void run() {
                confirmSelected.onConfirm(1);
            }
        }, true);
    }

    /**
     * Called for the confirm button only, with whichButton 1.
     */
    public interface OnReLoginConfirmSelected {
        void onConfirm(int whichButton);
    }
}
