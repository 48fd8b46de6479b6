/*
 * Collects staff search filters in a popup form: sex, a pay type spread over two radio groups, a
 * min/max amount range and a 21-slot availability grid. A single onClick handles every button,
 * switching on the view id. Finish checks the amounts, then copies the widget state into
 * staffFilterCondition through makeEntity. Clear resets the widgets and replaces the condition
 * with a new empty one. Both set isSubmit and dismiss, so the caller reads isSubmit and
 * staffFilterCondition after the popup closes.
 */
package com.drarolia.applicants.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drarolia.R;
import com.drarolia.applicants.entity.StaffFilterCondition;

import java.util.ArrayList;
import java.util.List;

public class FilterWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Set true by both clear and finish; the header tap dismisses without touching it.
     */
    public boolean isSubmit;
    /**
     * Kept for the toasts shown while validating amounts.
     */
    private Context context;
    /**
     * The result object: makeEntity changes this same instance in place, and only clear replaces
     * it with a new one.
     */
    public StaffFilterCondition staffFilterCondition;
    private View mainView;
    private EditText edit_one, edit_two;
    private TextView tag_one, tag_two;
    /**
     * The click handlers keep the two pay groups apart: day, week and month clear paytype_other,
     * and end clears paytype.
     */
    private RadioGroup sex, paytype, paytype_other;
    private RadioButton nolimte, male, female, day_pay, week_pay, month_pay,
            end_pay;
    private Button clear_setting, finish_setting;
    /**
     * One "0" or "1" string per grid button, indexed by the number held in that button's tag.
     */
    private List<String> chooseWeekList;
    private ImageButton one_am, two_am, three_am, four_am, five_am, six_am,
            seven_am, one_pm, two_pm, three_pm, four_pm, five_pm, six_pm,
            seven_pm, one_night, two_night, three_night, four_night, five_night,
            six_night, seven_night;

    public FilterWindow(Context context) {
    }

    /**
     * Inflates the form, wires every button to this class's onClick and sizes the popup.
     */
    public FilterWindow(Context context, int width, int height) {
        this.context = context;
        if (staffFilterCondition == null) {
            staffFilterCondition = new StaffFilterCondition();
        }
        mainView = LayoutInflater.from(context).inflate(
                R.layout.staff_popup_final_filter, null);
        edit_one = (EditText) mainView.findViewById(R.id.edit_one);
        edit_two = (EditText) mainView.findViewById(R.id.edit_two);
        tag_one = (TextView) mainView.findViewById(R.id.tag_one);
        tag_two = (TextView) mainView.findViewById(R.id.tag_two);

        sex = (RadioGroup) mainView.findViewById(R.id.sex);
        paytype = (RadioGroup) mainView.findViewById(R.id.paytype);
        paytype_other = (RadioGroup) mainView.findViewById(R.id.paytype_other);
        nolimte = (RadioButton) mainView.findViewById(R.id.nolimte);
        male = (RadioButton) mainView.findViewById(R.id.male);
        female = (RadioButton) mainView.findViewById(R.id.female);
        day_pay = (RadioButton) mainView.findViewById(R.id.day_pay);
        week_pay = (RadioButton) mainView.findViewById(R.id.week_pay);
        month_pay = (RadioButton) mainView.findViewById(R.id.month_pay);
        end_pay = (RadioButton) mainView.findViewById(R.id.end_pay);
        clear_setting = (Button) mainView.findViewById(R.id.clear_setting);
        finish_setting = (Button) mainView.findViewById(R.id.finish_setting);
        clear_setting.setOnClickListener(this);
        finish_setting.setOnClickListener(this);
        day_pay.setOnClickListener(this);
        week_pay.setOnClickListener(this);
        month_pay.setOnClickListener(this);
        end_pay.setOnClickListener(this);

        // Seeded with 21 entries because setIntentTime uses set, which needs the index to exist
        // already.
        chooseWeekList = new ArrayList<String>();
        for (int i = 0; i < 21; i++) {
            // "1"代表选中状态
            chooseWeekList.add("0");

        }

        one_am = (ImageButton) mainView.findViewById(R.id.one_am);
        two_am = (ImageButton) mainView.findViewById(R.id.two_am);
        three_am = (ImageButton) mainView.findViewById(R.id.three_am);
        four_am = (ImageButton) mainView.findViewById(R.id.four_am);
        five_am = (ImageButton) mainView.findViewById(R.id.five_am);
        six_am = (ImageButton) mainView.findViewById(R.id.six_am);
        seven_am = (ImageButton) mainView.findViewById(R.id.seven_am);
        one_pm = (ImageButton) mainView.findViewById(R.id.one_pm);
        two_pm = (ImageButton) mainView.findViewById(R.id.two_pm);
        three_pm = (ImageButton) mainView.findViewById(R.id.three_pm);
        four_pm = (ImageButton) mainView.findViewById(R.id.four_pm);
        five_pm = (ImageButton) mainView.findViewById(R.id.five_pm);
        six_pm = (ImageButton) mainView.findViewById(R.id.six_pm);
        seven_pm = (ImageButton) mainView.findViewById(R.id.seven_pm);
        one_night = (ImageButton) mainView.findViewById(R.id.one_night);
        two_night = (ImageButton) mainView.findViewById(R.id.two_night);
        three_night = (ImageButton) mainView.findViewById(R.id.three_night);
        four_night = (ImageButton) mainView.findViewById(R.id.four_night);
        five_night = (ImageButton) mainView.findViewById(R.id.five_night);
        six_night = (ImageButton) mainView.findViewById(R.id.six_night);
        seven_night = (ImageButton) mainView.findViewById(R.id.seven_night);

        one_am.setOnClickListener(this);
        two_am.setOnClickListener(this);
        three_am.setOnClickListener(this);
        four_am.setOnClickListener(this);
        five_am.setOnClickListener(this);
        six_am.setOnClickListener(this);
        seven_am.setOnClickListener(this);
        one_pm.setOnClickListener(this);
        two_pm.setOnClickListener(this);
        three_pm.setOnClickListener(this);
        four_pm.setOnClickListener(this);
        five_pm.setOnClickListener(this);
        six_pm.setOnClickListener(this);
        seven_pm.setOnClickListener(this);
        one_night.setOnClickListener(this);
        two_night.setOnClickListener(this);
        three_night.setOnClickListener(this);
        four_night.setOnClickListener(this);
        five_night.setOnClickListener(this);
        six_night.setOnClickListener(this);
        seven_night.setOnClickListener(this);

        View head_txt = mainView.findViewById(R.id.head_txt);
        // Tapping the header only dismisses; the condition and isSubmit stay as they were.
        head_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();

            }
        });

        this.setContentView(mainView);
        this.setWidth(width);
        this.setHeight(height);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // The amount fields need the soft keyboard, so input method is allowed and the content
        // pans to keep the field visible.
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.setBackgroundDrawable(new ColorDrawable(0xaf000000));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_setting:
                sex.clearCheck();
                paytype.clearCheck();
                paytype_other.clearCheck();
                edit_one.setText("");
                edit_two.setText("");
                // The list is cleared and then refilled with 21 zeros, not just cleared, so later
                // grid taps still find their slots.
                chooseWeekList.clear();

                for (int i = 0; i < 21; i++) {
                    chooseWeekList.add("0");
                }
                one_am.setImageResource(R.drawable.transparent);
                two_am.setImageResource(R.drawable.transparent);
                three_am.setImageResource(R.drawable.transparent);
                four_am.setImageResource(R.drawable.transparent);
                five_am.setImageResource(R.drawable.transparent);
                six_am.setImageResource(R.drawable.transparent);
                seven_am.setImageResource(R.drawable.transparent);
                one_pm.setImageResource(R.drawable.transparent);
                two_pm.setImageResource(R.drawable.transparent);
                three_pm.setImageResource(R.drawable.transparent);
                four_pm.setImageResource(R.drawable.transparent);
                five_pm.setImageResource(R.drawable.transparent);
                six_pm.setImageResource(R.drawable.transparent);
                seven_pm.setImageResource(R.drawable.transparent);
                one_night.setImageResource(R.drawable.transparent);
                two_night.setImageResource(R.drawable.transparent);
                three_night.setImageResource(R.drawable.transparent);
                four_night.setImageResource(R.drawable.transparent);
                five_night.setImageResource(R.drawable.transparent);
                six_night.setImageResource(R.drawable.transparent);
                seven_night.setImageResource(R.drawable.transparent);
                // The fresh condition carries none of the old values and makeEntity is skipped.
                // Because isSubmit is true, the caller receives the emptied filter.
                staffFilterCondition = new StaffFilterCondition();
                isSubmit = true;
                dismiss();
                break;
            case R.id.finish_setting:
                // The range is checked only when both amounts are filled and is compared as
                // floats. If an amount is not a number or max is below min, a toast is shown and
                // the popup stays open for correction, with nothing submitted.
                if (!TextUtils.isEmpty(edit_one.getText().toString())
                        && !TextUtils.isEmpty(edit_two.getText().toString())) {
                    float one, two;
                    try {
                        one = Float.parseFloat(edit_one.getText().toString());
                        two = Float.parseFloat(edit_two.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Equal amounts pass; for example, 50 then 30 shows the toast, and 30 then 30
                    // does not.
                    if (two < one) {
                        Toast.makeText(context, "结束金额必须大于开始金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Reached when either amount is empty or the range is valid, so a single filled
                // amount goes through without being parsed.
                isSubmit = true;
                makeEntity(context);
                dismiss();
                break;
            case R.id.one_am:
            case R.id.two_am:
            case R.id.three_am:
            case R.id.four_am:
            case R.id.five_am:
            case R.id.six_am:
            case R.id.seven_am:
            case R.id.one_pm:
            case R.id.two_pm:
            case R.id.three_pm:
            case R.id.four_pm:
            case R.id.five_pm:
            case R.id.six_pm:
            case R.id.seven_pm:
            case R.id.one_night:
            case R.id.two_night:
            case R.id.three_night:
            case R.id.four_night:
            case R.id.five_night:
            case R.id.six_night:
            case R.id.seven_night:
                // All 21 grid buttons share one toggle, which is keyed by each button's tag.
                setIntentTime(v);
                break;
            case R.id.day_pay:
                // Clears the other pay group and shows the same unit label beside both amount
                // fields.
                paytype_other.clearCheck();
                tag_one.setVisibility(View.VISIBLE);
                tag_two.setVisibility(View.VISIBLE);
                tag_one.setText("元/小时");
                tag_two.setText("元/小时");
                break;
            case R.id.week_pay:
                paytype_other.clearCheck();
                tag_one.setVisibility(View.VISIBLE);
                tag_two.setVisibility(View.VISIBLE);
                tag_one.setText("元/单");
                tag_two.setText("元/单");
                break;
            case R.id.month_pay:
                // Clears the other group but leaves the unit labels as they were last set.
                paytype_other.clearCheck();
                break;
            case R.id.end_pay:
                // End pay sits in the second group, so the first group is cleared instead.
                paytype.clearCheck();
                break;

            default:
                break;


        }
    }

    /**
     * The tag must be a decimal index string that fits within chooseWeekList. For example, tag "3"
     * turns slot 3 from "0" to "1" and shows the marked image, and a second tap reverses both.
     */
    private void setIntentTime(View v) {
        int tag = Integer.parseInt((String) v.getTag());
        if (chooseWeekList.get(tag).equals("0")) {
            chooseWeekList.set(tag, "1");
            ((ImageButton) v).setImageResource(R.drawable.regist_intent_weekday);
        } else {
            chooseWeekList.set(tag, "0");
            ((ImageButton) v).setImageResource(R.drawable.transparent);
        }
    }

    /**
     * Joins the slots with commas and drops the trailing one, so ["1","0","1"] gives "1,0,1". An
     * empty list would make the substring end at -1; makeEntity calls this only when the list is
     * non-empty.
     */
    private String getTimes(List<String> chooseWeekList) {
        String time = "";
        for (int i = 0; i < chooseWeekList.size(); i++) {
            time += (chooseWeekList.get(i) + ",");
        }
        return time.substring(0, time.length() - 1);
    }

    /**
     * Every field is written each time, with null for an empty choice, so values from an earlier
     * submit never linger.
     */
    private void makeEntity(Context context) {
        // An all-zero grid sends a null freetime rather than a string of zeros.
        if (chooseWeekList != null && chooseWeekList.size() > 0
                && chooseWeekList.contains("1")) {
            staffFilterCondition.setFreetime(getTimes(chooseWeekList));
        } else
            staffFilterCondition.setFreetime(null);

        // Sex code: "0" for nolimte, "1" for male, "2" for female, or null if none is checked.
        if (nolimte.isChecked())
            staffFilterCondition.setSex("0");
        else if (male.isChecked())
            staffFilterCondition.setSex("1");
        else if (female.isChecked())
            staffFilterCondition.setSex("2");
        else
            staffFilterCondition.setSex(null);

        // Settlement codes run from "1" to "4" in the order day, week, month, end, or null if no
        // pay button is checked.
        if (day_pay.isChecked())
            staffFilterCondition.setSettlement_type("1");
        else if (week_pay.isChecked())
            staffFilterCondition.setSettlement_type("2");
        else if (month_pay.isChecked())
            staffFilterCondition.setSettlement_type("3");
        else if (end_pay.isChecked())
            staffFilterCondition.setSettlement_type("4");
        else
            staffFilterCondition.setSettlement_type(null);

        // The amounts are stored as the raw entered text, not as the parsed floats; an empty field
        // gives null.
        if (!TextUtils.isEmpty(edit_one.getText().toString()))
            staffFilterCondition.setHourly_pay_min(edit_one.getText()
                    .toString());
        else
            staffFilterCondition.setHourly_pay_min(null);
        if (!TextUtils.isEmpty(edit_two.getText().toString()))
            staffFilterCondition.setHourly_pay_max(edit_two.getText()
                    .toString());
        else
            staffFilterCondition.setHourly_pay_max(null);

    }

}
