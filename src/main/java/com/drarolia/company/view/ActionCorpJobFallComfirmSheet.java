/*
 * Wraps SidesConfirmDialog for a job that is full: the message embeds jobNo, and the listener is
 * called only from the Runnable, so a cancel never reaches it.
 */
package com.drarolia.company.view;

import android.app.Dialog;
import android.content.Context;

import com.drarolia.applicants.view.SidesConfirmDialog;

/**
 * Tells that a job has all the people it needs and offers to post a new one (button 1); cancel,
 * like a touch outside, only dismisses.
 */
public class ActionCorpJobFallComfirmSheet {

    /**
     * No instances; showSheet is static.
     */
    private ActionCorpJobFallComfirmSheet() {
    }

    public static Dialog showSheet(Context context, String jobNo,
                                   final OnConfirmActionSheetSelected actionSheetSelected) {
        // jobNo goes in by string concatenation, so a null number reads as "null" in the message.
        return SidesConfirmDialog.show(context, "职位" + jobNo + "已招满，是否发布新的兼职？", "取消", null, "发布兼职",
                new Runnable() {

                    @Override
                    public void run() {
                        actionSheetSelected.onConfirm(1, "");
                    }
                }, true);
    }

    /**
     * whichButton is 1 (post a new job); message is always "".
     */
    public interface OnConfirmActionSheetSelected {
        void onConfirm(int whichButton, String message);
    }
}
