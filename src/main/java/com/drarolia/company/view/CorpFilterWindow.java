/*
 * Shows a popup form for filtering candidates by sex, one of eight age choices spread over three
 * radio groups, a salary range and a 21-slot weekly availability grid, then turns the picked
 * values into a CorpFilterCondition. The constructor inflates the layout, binds the widgets and
 * routes almost every click to onClick. Grid taps flip flags in chooseWeekList through
 * setIntentTime. finish_setting checks the salary range, then makeEntity copies the widget state
 * into corpFilterCondition. Both finish and clear set isSubmit to true before dismissing, while a
 * header tap or an outside touch closes the popup with neither field changed.
 */
package com.drarolia.company.view;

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
import android.widget.Toast;

import com.drarolia.R;
import com.drarolia.company.entity.CorpFilterCondition;

import java.util.ArrayList;
import java.util.List;

public class CorpFilterWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View mainView;

    private EditText edit_one;
    private EditText edit_two;
    private RadioGroup sex, agetype, agetype_other, agetype_another;
    private RadioButton nolimte, male, female;
    private RadioButton no_age, no_age1, no_age2, no_age3, no_age4, no_age5, no_age6, no_age7;
    private Button clear_setting, finish_setting;
    /**
     * Public so code outside the popup can read the result; clear_setting replaces it with a new,
     * empty instance, while makeEntity writes into the current one in place.
     */
    public CorpFilterCondition corpFilterCondition;
    /**
     * Starts false and is only ever set to true here, by clear_setting and by a finish that passes
     * the range check; nothing in this class resets it.
     */
    public boolean isSubmit;

    //临时存取用
    private List<String> chooseWeekList;
    /**
     * Twenty-one grid buttons, seven per row for am, pm and night; each is toggled through
     * setIntentTime, which uses the view's tag as its index into chooseWeekList.
     */
    private ImageButton one_am, two_am, three_am, four_am, five_am, six_am, seven_am;
    private ImageButton one_pm, two_pm, three_pm, four_pm, five_pm, six_pm, seven_pm;
    private ImageButton one_night, two_night, three_night, four_night, five_night, six_night, seven_night;

    public CorpFilterWindow(Context context) {
    }

    /**
     * Builds the whole popup at the given size; every widget field that onClick and makeEntity
     * read is bound here, so those methods assume this constructor ran.
     */
    public CorpFilterWindow(Context context, int width, int height) {
        this.context = context;

        // The field starts as null, so each new window gets its own fresh condition.
        if (null == corpFilterCondition) {
            corpFilterCondition = new CorpFilterCondition();
        }

        // Inflated with no parent; the popup supplies the window through setContentView below.
        mainView = LayoutInflater.from(context).inflate(R.layout.corp_popup_final_filter, null);
        edit_one = (EditText) mainView.findViewById(R.id.edit_one);
        edit_two = (EditText) mainView.findViewById(R.id.edit_two);

        sex = (RadioGroup) mainView.findViewById(R.id.sex);
        agetype = (RadioGroup) mainView.findViewById(R.id.agetype);
        agetype_other = (RadioGroup) mainView.findViewById(R.id.agetype_other);
        agetype_another = (RadioGroup) mainView.findViewById(R.id.agetype_another);

        nolimte = (RadioButton) mainView.findViewById(R.id.nolimte);
        male = (RadioButton) mainView.findViewById(R.id.male);
        female = (RadioButton) mainView.findViewById(R.id.female);

        no_age = (RadioButton) mainView.findViewById(R.id.no_age);
        no_age1 = (RadioButton) mainView.findViewById(R.id.no_age1);
        no_age2 = (RadioButton) mainView.findViewById(R.id.no_age2);
        no_age3 = (RadioButton) mainView.findViewById(R.id.no_age3);
        no_age4 = (RadioButton) mainView.findViewById(R.id.no_age4);
        no_age5 = (RadioButton) mainView.findViewById(R.id.no_age5);
        no_age6 = (RadioButton) mainView.findViewById(R.id.no_age6);
        no_age7 = (RadioButton) mainView.findViewById(R.id.no_age7);

        clear_setting = (Button) mainView.findViewById(R.id.clear_setting);
        finish_setting = (Button) mainView.findViewById(R.id.finish_setting);

        clear_setting.setOnClickListener(this);
        finish_setting.setOnClickListener(this);
        // Every age button is routed to onClick so that a pick in one radio group can clear the
        // other two.
        no_age.setOnClickListener(this);
        no_age1.setOnClickListener(this);
        no_age2.setOnClickListener(this);
        no_age3.setOnClickListener(this);
        no_age4.setOnClickListener(this);
        no_age5.setOnClickListener(this);
        no_age6.setOnClickListener(this);
        no_age7.setOnClickListener(this);


        // One "0"/"1" flag per grid button, 21 in all; setIntentTime indexes it by tag, so the
        // size must stay 21 and be rebuilt after any clear.
        chooseWeekList = new ArrayList<String>();
        for (int i = 0; i < 21; i++) {
            chooseWeekList.add("0");//初始化的时候全部没选中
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

        // Tapping the header closes the popup without calling makeEntity, so the condition and
        // isSubmit stay as they were.
        View head_txt = mainView.findViewById(R.id.head_txt);
        head_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CorpFilterWindow.this.dismiss();
            }
        });


        this.setContentView(mainView);
        this.setWidth(width);
        this.setHeight(height);
        // Focusable lets the two EditTexts take keyboard input; with outside touch enabled and a
        // background drawable set, a tap outside the popup dismisses it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // The keyboard is needed for the salary fields, and ADJUST_PAN shifts the window to keep
        // the focused field visible instead of resizing the fixed-height popup.
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.setBackgroundDrawable(new ColorDrawable(0xaf000000));//此处采用16进制的ARGB
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id: age buttons keep a single age choice, grid buttons toggle a slot,
        // and the two bottom buttons end the form.
        switch (v.getId()) {
            // Checking a button only affects its own RadioGroup, so the other groups are cleared
            // by hand: no_age to no_age2 leave only agetype set, no_age3 to no_age5 only
            // agetype_other, and no_age6 and no_age7 only agetype_another.
            case R.id.no_age:
                agetype_other.clearCheck();
                agetype_another.clearCheck();
                break;
            case R.id.no_age1:
                agetype_other.clearCheck();
                agetype_another.clearCheck();
                break;
            case R.id.no_age2:
                agetype_other.clearCheck();
                agetype_another.clearCheck();
                break;
            case R.id.no_age3:
                agetype.clearCheck();
                agetype_another.clearCheck();
                break;
            case R.id.no_age4:
                agetype.clearCheck();
                agetype_another.clearCheck();
                break;
            case R.id.no_age5:
                agetype.clearCheck();
                agetype_another.clearCheck();
                break;
            case R.id.no_age6:
                agetype.clearCheck();
                agetype_other.clearCheck();
                break;
            case R.id.no_age7:
                agetype.clearCheck();
                agetype_other.clearCheck();
                break;

            // All 21 grid buttons share one handler; the slot is told apart by the view's tag, not
            // by its id.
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
                setIntentTime(v);//用于点击可用时间的选择
                break;

            // Resets every input, rebuilds the 21 "0" flags and blanks each grid image, then swaps
            // in a new empty condition instead of calling makeEntity.
            case R.id.clear_setting:
                sex.clearCheck();
                agetype.clearCheck();
                agetype_other.clearCheck();
                agetype_another.clearCheck();
                edit_one.setText("");
                edit_two.setText("");
                // Clearing and then re-adding keeps the list at exactly 21 entries, which the
                // index in setIntentTime relies on.
                chooseWeekList.clear();
                for (int i = 0; i < 21; i++) {
                    chooseWeekList.add("0");//初始化的时候全部没选中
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

                // isSubmit is set even here, so clearing counts as a submit that carries an empty
                // condition.
                corpFilterCondition = new CorpFilterCondition();
                isSubmit = true;
                this.dismiss();
                break;
            case R.id.finish_setting:
                // The range is checked only when both fields are filled. 100 and 50 shows the
                // toast. 50 and 50 passes, because only a strictly smaller end is rejected. A
                // rejected range keeps the popup open and leaves isSubmit and the condition as
                // they were, so closing it after applies nothing.
                if (!TextUtils.isEmpty(edit_one.getText().toString()) && !TextUtils.isEmpty(edit_two.getText().toString())) {
                    float one, two;
                    try {
                        one = Float.parseFloat(edit_one.getText().toString());
                        two = Float.parseFloat(edit_two.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                        // A value Float.parseFloat rejects, such as "12a", also ends the case
                        // here, skipping isSubmit, makeEntity and dismiss.
                        break;
                    }
                    if (two < one) {
                        Toast.makeText(context, "结束金额必须大于开始金额", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                // Reached when either field is empty or the range holds; makeEntity then copies
                // the current widget state.
                isSubmit = true;
                makeEntity();
                this.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Flips one grid slot between "0" and "1" and swaps its image to match. The tag must be a
     * String holding 0 to 20: a missing or non-numeric tag throws, and anything past 20 is out of
     * range for the list.
     */
    private void setIntentTime(View v) {
        //点星期选择时，改变选中状态
        int tag = Integer.parseInt((String) v.getTag());
        if (chooseWeekList.get(tag).equals("0")) {//如果没有选中
            chooseWeekList.set(tag, "1");
            ((ImageButton) v).setImageResource(R.drawable.regist_intent_weekday);
        } else {//如果已经选中
            chooseWeekList.set(tag, "0");
            ((ImageButton) v).setImageResource(R.drawable.transparent);
        }
    }

    /**
     * Joins the flags with commas: ["0","1","0"] builds "0,1,0," and cutting the last character
     * gives "0,1,0". An empty list would make substring(0, -1) throw, so makeEntity calls this
     * only when a "1" is present.
     */
    private String getTimes(List<String> list) {
        String time = "";
        for (int i = 0; i < list.size(); i++) {
            time += list.get(i) + ",";
        }
        return time.substring(0, time.length() - 1);
    }


    /**
     * Overwrites the current condition's fields from the widgets; only finish_setting calls it,
     * after the range check.
     */
    private void makeEntity() {
        // Free time is set only when at least one slot is picked, and then all 21 flags are sent,
        // e.g. picking only the slot tagged 2 gives "0,0,1,0,…,0" with 21 values; no pick stores
        // null.
        if (chooseWeekList != null && chooseWeekList.size() > 0 && chooseWeekList.contains("1")) {
            corpFilterCondition.setFreetime(getTimes(chooseWeekList));
        } else {
            corpFilterCondition.setFreetime(null);
        }

        // Sex is coded as nolimte "0", male "1" and female "2".
        if (nolimte.isChecked()) {
            corpFilterCondition.setSex("0");
        } else if (male.isChecked()) {
            corpFilterCondition.setSex("1");
        } else if (female.isChecked()) {
            corpFilterCondition.setSex("2");
        } else if (female.isChecked()) {
            corpFilterCondition.setSex(null);
        }

        // no_age is coded "0"; every other age button stores its own display text, and no pick at
        // all stores null.
        if (no_age.isChecked()) {
            corpFilterCondition.setOld("0");
        } else if (no_age1.isChecked()) {
            corpFilterCondition.setOld(no_age1.getText().toString());
        } else if (no_age2.isChecked()) {
            corpFilterCondition.setOld(no_age2.getText().toString());
        } else if (no_age3.isChecked()) {
            corpFilterCondition.setOld(no_age3.getText().toString());
        } else if (no_age4.isChecked()) {
            corpFilterCondition.setOld(no_age4.getText().toString());
        } else if (no_age5.isChecked()) {
            corpFilterCondition.setOld(no_age5.getText().toString());
        } else if (no_age6.isChecked()) {
            corpFilterCondition.setOld(no_age6.getText().toString());
        } else if (no_age7.isChecked()) {
            corpFilterCondition.setOld(no_age7.getText().toString());
        } else {
            corpFilterCondition.setOld(null);
        }

        // Salary bounds are stored as typed, not as parsed floats, and an empty field sets that
        // bound to null; when only one field is filled, finish_setting never parsed it.
        if (!TextUtils.isEmpty(edit_one.getText().toString())) {
            corpFilterCondition.setExpected_salary_min(edit_one.getText().toString());
        } else {
            corpFilterCondition.setExpected_salary_min(null);
        }

        if (!TextUtils.isEmpty(edit_two.getText().toString())) {
            corpFilterCondition.setExpected_salary_max(edit_two.getText().toString());
        } else {
            corpFilterCondition.setExpected_salary_max(null);
        }
    }
}
