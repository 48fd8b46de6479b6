/*
 * Shows a small popup with two pay-type choices; tapping one reports a type code and that option's
 * displayed text to OnSelectType, then dismisses.
 */
package com.drarolia.company.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarolia.R;

public class PaytypeWindow extends PopupWindow {
    private View mainView;
    private TextView pay_type_bytime, pay_type_unit;

    /**
     * type is 1 for the pay_type_bytime option and 2 for pay_type_unit; typeStr is the tapped
     * view's text.
     */
    public interface OnSelectType {
        void onType(int type, String typeStr);
    }

    public PaytypeWindow(final Context context, final OnSelectType onSelectType) {
        mainView = LayoutInflater.from(context).inflate(R.layout.corp_pay_unit, null);
        pay_type_bytime = (TextView) mainView.findViewById(R.id.pay_type_bytime);
        pay_type_unit = (TextView) mainView.findViewById(R.id.pay_type_unit);

        pay_type_bytime.setOnClickListener(new View.OnClickListener() {//计时

            @Override
            public void onClick(View arg0) {
                onSelectType.onType(1, pay_type_bytime.getText().toString());
                PaytypeWindow.this.dismiss();
            }
        });

        pay_type_unit.setOnClickListener(new View.OnClickListener() {//单

            @Override
            public void onClick(View arg0) {
                onSelectType.onType(2, pay_type_unit.getText().toString());
                PaytypeWindow.this.dismiss();
            }
        });


        // Sized to its content and focusable with outside touch on, so a tap outside closes it
        // without any callback.
        this.setContentView(mainView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.setBackgroundDrawable(new ColorDrawable(0));//透明背景
    }

}
