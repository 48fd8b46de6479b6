/*
 * Builds a one-button tip on SidesConfirmDialog, then sets its title.
 */
package com.drarolia.applicants.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.drarolia.R;

/**
 * Tells what the photos of the registration page must show. One button closes it.
 */
public class ActionSimpleTipSheet {

    private ActionSimpleTipSheet() {
    }

    public static Dialog showSheet(Context context) {
        // A null leftText hides the left button. The title is set only after the dialog is shown,
        // through its own view lookup, because show has no title parameter.
        Dialog dlg = SidesConfirmDialog.show(context,
                "头像：本人正面免冠照片，五官清晰；\n身份证：正反两面各一张，四角完整，文字清楚；\n资质证件：学生证或相关证书，信息完整可辨。",
                null, null, "知道了", null, true);
        ((TextView) dlg.findViewById(R.id.sides_dlg_title)).setText("拍照示例");
        return dlg;
    }
}
