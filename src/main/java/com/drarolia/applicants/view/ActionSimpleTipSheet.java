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
 * Tells what the photos of the registration page must show. One button closes it.
 */
public class ActionSimpleTipSheet {

    private ActionSimpleTipSheet() {
    }

    public static Dialog showSheet(Context context) {
        final Dialog dlg = new Dialog(context, R.style.ActionDialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.sides_confirm_dialog, null);
        ((TextView) layout.findViewById(R.id.sides_dlg_title)).setText("拍照示例");
        ((TextView) layout.findViewById(R.id.sides_dlg_message)).setText(
                "头像：本人正面免冠照片，五官清晰；\n身份证：正反两面各一张，四角完整，文字清楚；\n资质证件：学生证或相关证书，信息完整可辨。");
        layout.findViewById(R.id.sides_dlg_left).setVisibility(View.GONE);
        layout.findViewById(R.id.sides_dlg_divider).setVisibility(View.GONE);
        TextView btn_ok = (TextView) layout.findViewById(R.id.sides_dlg_right);
        btn_ok.setText("知道了");
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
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
}
