/*
 * Builds, shows and returns a centred confirmation dialog with a fixed title, the caller's message
 * and two buttons. The button labels depend on the type constant passed in. The confirm button
 * reports the type back through OnConfirmActionSheetSelected and then closes the dialog. The other
 * button, or a touch outside the dialog, closes it without calling the listener.
 */
package com.drarolia.applicants.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarolia.R;

public class ActionTipComfirmSheet {

    /**
     * The private constructor blocks instantiation, so the class is used only through the static
     * showSheet.
     */
    private ActionTipComfirmSheet() {
    }

    // 提示信息
    public static final int CALL_PHONE = 0;// 拨打电话 取消~确认
    public static final int DEL_ITEM = 1;// 删除此职位/简历 取消~确认
    public static final int CANCEL_APPLAY = 2;// 取消申请 关闭~确认
    public static final int CANCEL_AGREE = 3;// 同意取消约定 关闭~同意
    public static final int CANCEL_REJECT = 4;// 拒绝取消约定 关闭~拒绝
    /**
     * CANCEL_JOB gets the same close/confirm labels as CANCEL_APPLAY.
     */
    public static final int CANCEL_JOB = 5;// 取消已发布职位

    /**
     * The type picks the button labels, and a type outside 0–5 keeps the labels from the layout.
     * The listener is called with no null check, so it must be non-null before confirm can be
     * tapped.
     */
    public static Dialog showSheet(Context context, final int type,
                                   String message,
                                   final OnConfirmActionSheetSelected actionSheetSelected) {
        final Dialog dlg = new Dialog(context, R.style.ActionDialog);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.staff_tip_dialog, null);
        TextView tip_title = (TextView) layout.findViewById(R.id.tip_title);
        TextView tip_message = (TextView) layout.findViewById(R.id.tip_message);
        TextView look_again = (TextView) layout.findViewById(R.id.look_again);
        TextView btn_confirm = (TextView) layout.findViewById(R.id.btn_confirm);
        tip_title.setText("提示");
        tip_message.setText(message);
        if (type == CALL_PHONE || type == DEL_ITEM) {
            look_again.setText("取消");
            btn_confirm.setText("确认");
        } else if (type == CANCEL_APPLAY || type == CANCEL_JOB) {
            look_again.setText("关闭");
            btn_confirm.setText("确认");
        } else if (type == CANCEL_AGREE) {
            look_again.setText("关闭");
            btn_confirm.setText("同意");
        } else if (type == CANCEL_REJECT) {
            look_again.setText("关闭");
            btn_confirm.setText("拒绝");
        }

        // This button only dismisses the dialog, so the listener never hears of a cancel.
        look_again.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Echoing the type lets one listener serve several sheet kinds; the message
                // argument is always empty here.
                actionSheetSelected.onConfirm(type, "");
                dlg.dismiss();
            }
        });

        // Zero x offset and centre gravity are applied to the window attributes before the content
        // is set and the dialog shown.
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;// 新位置X坐标
        lp.gravity = Gravity.CENTER;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
        dlg.setContentView(layout);
        dlg.show();

        // The dialog is returned so the caller can dismiss it itself.
        return dlg;

    }

    /**
     * Called only from the confirm button; tag is the type given to showSheet.
     */
    public interface OnConfirmActionSheetSelected {
        void onConfirm(int tag, String message);
    }

}
