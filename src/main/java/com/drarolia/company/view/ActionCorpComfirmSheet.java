/*
 * Wraps SidesConfirmDialog with fixed post-registration text and one action; the caller's listener
 * is reached only through the Runnable, and the returned Dialog lets the caller dismiss it.
 */
package com.drarolia.company.view;

import android.app.Dialog;
import android.content.Context;

import com.drarolia.applicants.view.SidesConfirmDialog;

/**
 * Shown once a company has registered. Its only button reports button 0 (go to log in); it
 * cannot be cancelled.
 */
public class ActionCorpComfirmSheet {

    /**
     * No instances; only the static showSheet is used.
     */
    private ActionCorpComfirmSheet() {
    }

    public static Dialog showSheet(Context context, final OnConfirmActionSheetSelected actionSheetSelected) {
        return SidesConfirmDialog.show(context, "注册成功，企业资料已提交，请登录", null, null, "去登录", new Runnable() {

            @Override
            public void run() {
                actionSheetSelected.onConfirm(0, "");
            }
        }, false);
    }

    /**
     * whichButton is 0 (log in); message is always "".
     */
    public interface OnConfirmActionSheetSelected {
        void onConfirm(int whichButton, String message);
    }
}
