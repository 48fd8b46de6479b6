/*
 * Builds and shows a centered confirmation dialog for publishing a job, listing unit pay,
 * duration, head count and total cost computed from the caller's params map. A protocol checkbox
 * shows or hides the three total lines. Confirming writes the checkbox state into that same map as
 * is_trust and hands the map to OnConfirmMake before dismissing, while the close icon dismisses
 * without any callback.
 */
package com.drarolia.company.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarolia.R;
import com.drarolia.common.view.timer.util.DateUtil;

import java.util.Map;

public class MakeJobWindow {

    private MakeJobWindow() {
    }

    /**
     * Receives the caller's own map, which by then also holds is_trust.
     */
    public interface OnConfirmMake {
        void onConfirm(Map<String, String> params);
    }

    /**
     * Returns the dialog already shown. params needs settlement_type and, for "1", hourly_pay,
     * need_number and both times, or for "2" money in place of hourly_pay; a missing or
     * non-numeric number throws before the dialog appears. Any other type leaves the figure texts
     * as the layout has them.
     */
    public static Dialog showSheet(final Context context, final Map<String, String> params, final OnConfirmMake onConfirmMake) {

        final Dialog dlg = new Dialog(context, R.style.ActionDialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.corp_makejob_confirm_dialog, null);

        TextView btn_confirm = (TextView) layout.findViewById(R.id.btn_confirm);
        final CheckBox check_protocol = (CheckBox) layout.findViewById(R.id.check_protocol);
        TextView txt_money = (TextView) layout.findViewById(R.id.txt_money);
        TextView txt_timeorday = (TextView) layout.findViewById(R.id.txt_timeorday);
        TextView txt_neednum = (TextView) layout.findViewById(R.id.txt_neednum);
        TextView txt_totalmoney = (TextView) layout.findViewById(R.id.txt_totalmoney);
        final TextView txt_total = (TextView) layout.findViewById(R.id.txt_total);
        final TextView txt_total1 = (TextView) layout.findViewById(R.id.txt_total1);
        final TextView txt_total2 = (TextView) layout.findViewById(R.id.txt_total2);
        ImageView btn_close = (ImageView) layout.findViewById(R.id.btn_close);
        check_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        check_protocol.getPaint().setAntiAlias(true);// 抗锯齿

        // Applies the box's starting state so the totals' visibility matches it before any change.
        if (check_protocol.isChecked()) { //返显
            txt_total.setVisibility(View.VISIBLE);
            txt_total1.setVisibility(View.VISIBLE);
            txt_total2.setVisibility(View.VISIBLE);
        } else {//第一次默认是不选中的
            txt_total.setVisibility(View.INVISIBLE);
            txt_total1.setVisibility(View.INVISIBLE);
            txt_total2.setVisibility(View.INVISIBLE);
        }

        if ("1".equals(params.get("settlement_type"))) {//小时
            float hour_pay = Float.parseFloat(params.get("hourly_pay"));//单价
            int num = Integer.parseInt(params.get("need_number"));//人数
            float hour = DateUtil.getHours(params.get("time_end"), params.get("time_start"));//总小时数
            txt_money.setText(hour_pay + "元/时");
            txt_timeorday.setText(hour + "小时");
            txt_neednum.setText(num + "人");
            // The hourly total is people × rate × hours: 3 people at 20.0 an hour for 4.0 hours
            // gives 240.0元. The float is printed as is, so whole amounts keep their ".0".
            txt_totalmoney.setText((num * hour_pay * hour) + "元");
            // txt_total's layout text serves as the format pattern, and the total string fills its
            // placeholder.
            txt_total.setText(String.format(txt_total.getText().toString(), ((num * hour_pay * hour) + "元")));

        } else if ("2".equals(params.get("settlement_type"))) {//单
            float money_pay = Float.parseFloat(params.get("money"));//单价
            int num = Integer.parseInt(params.get("need_number"));//人数
            int days = DateUtil.getDayByTwoDays(params.get("time_end"), params.get("time_start"));//总天数
            // A zero day count is shown as 1; days only feed the label, because the per-unit total
            // is people × unit price, e.g. 5 × 30.0 = 150.0元.
            days = days == 0 ? 1 : days;

            txt_money.setText(money_pay + "元/单");
            txt_timeorday.setText(days + "天");
            txt_neednum.setText(num + "人");
            txt_totalmoney.setText((num * money_pay) + "元");
            txt_total.setText(String.format(txt_total.getText().toString(), ((num * money_pay) + "元")));
        }

        check_protocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    txt_total.setVisibility(View.VISIBLE);
                    txt_total1.setVisibility(View.VISIBLE);
                    txt_total2.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the lines' space, so the dialog does not
                    // change size when the box is toggled.
                    txt_total.setVisibility(View.INVISIBLE);
                    txt_total1.setVisibility(View.INVISIBLE);
                    txt_total2.setVisibility(View.INVISIBLE);
                }
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Written into the caller's map, so the flag stays in params after the dialog
                // closes.
                params.put("is_trust", check_protocol.isChecked() ? "1" : "0");
                onConfirmMake.onConfirm(params);
                dlg.dismiss();
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        // Centers the window; because setCanceledOnTouchOutside is false, a touch can close the
        // dialog only through the close icon or confirm.
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.gravity = Gravity.CENTER;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }

}
