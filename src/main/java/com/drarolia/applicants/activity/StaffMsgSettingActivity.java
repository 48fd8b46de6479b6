/*
 * Lets the user view and change which message types are switched on, storing each as 1 or 0 in
 * shared preferences. initData first shows the saved switches, then asks the server for the
 * current ones through the corporate or personal endpoint chosen by "mode". The server's reply
 * overwrites both the check boxes and the saved values. The title-bar back button sends the box
 * states to the server, saves them locally at once without waiting for the reply, and closes the
 * screen. The sign switch row is made visible, sent and saved only in corporate mode.
 */
package com.drarolia.applicants.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.drarolia.R;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.Constants;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.SharedPreferencesUtils;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * 消息设置界面->个人或企业
 */
@SuppressLint("NewApi")
public class StaffMsgSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The divider and row for the sign switch. initData makes them visible in corporate mode.
     */
    @BindView(id = R.id.line_item_checkin)
    private View line_item_checkin;
    @BindView(id = R.id.item_checkin)
    private LinearLayout item_checkin;


    @BindView(id = R.id.check_kefu)
    private CheckBox check_kefu;
    @BindView(id = R.id.check_job)
    private CheckBox check_job;
    @BindView(id = R.id.check_system)
    private CheckBox check_system;
    @BindView(id = R.id.check_sign)
    private CheckBox check_sign;


    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.staff_msg_setting_activity);
        ActivityStackControlUtil.add(StaffMsgSettingActivity.this);
    }

    @Override
    public void initData() {
        super.initData();


        // 从配置中读取消息开关状态
        int switch_kefu_msg = (Integer) SharedPreferencesUtils.getParam(baseContext, "switch_kefu_msg", 0);
        int switch_job_msg = (Integer) SharedPreferencesUtils.getParam(baseContext, "switch_job_msg", 0);
        int switch_system_msg = (Integer) SharedPreferencesUtils.getParam(baseContext, "switch_system_msg", 0);
        int switch_sign_msg = (Integer) SharedPreferencesUtils.getParam(baseContext, "switch_sign_msg", 0);

        // Only the value 1 counts as on, so a switch never saved (default 0) starts unchecked.
        check_kefu.setChecked(1 == switch_kefu_msg);
        check_job.setChecked(1 == switch_job_msg);
        check_system.setChecked(1 == switch_system_msg);
        check_sign.setChecked(1 == switch_sign_msg);

        // 判断个人还是企业
        if (Constants.CORP_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(baseContext, "mode", 0)) {
            item_checkin.setVisibility(View.VISIBLE);
            line_item_checkin.setVisibility(View.VISIBLE);
            HttpParams params = new HttpParams();
            params.put("ent_id", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
            // The reply comes back under tag CorpSetSwitchMessage, and the callback fills the
            // boxes from it.
            MyHttpRequester.doCorpSetSwitchMessage(baseContext, params, httpCallBack);

        } else {
            // 获取消息开关状态
            HttpParams params = new HttpParams();
            params.put("uid", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
            // Its reply is tagged StaffSetSwitchMessage and has no sign switch, so check_sign
            // keeps its saved state.
            MyHttpRequester.staffSetSwitchMessage(baseContext, params, httpCallBack);
        }


    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // This branch is the only place in the class that saves the switches.
            case R.id.title_left_button:
                // save set
                if (Constants.CORP_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(baseContext, "mode", 0)) {
                    HttpParams params = new HttpParams();
                    params.put("ent_id", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
                    // The server gets "1" or "0" as strings, while the preferences below store int
                    // 1 or 0.
                    params.put("switch_customer_message", check_kefu.isChecked() ? "1" : "0");
                    params.put("switch_assistant_message", check_job.isChecked() ? "1" : "0");
                    params.put("switch_system_message", check_system.isChecked() ? "1" : "0");
                    params.put("switch_sign_message", check_sign.isChecked() ? "1" : "0");
                    MyHttpRequester.doCorpSaveSwitchSet(baseContext, params, httpCallBack);

                    //更新本地内容
                    SharedPreferencesUtils.setParam(baseContext, "switch_kefu_msg", check_kefu.isChecked() ? 1 : 0);
                    SharedPreferencesUtils.setParam(baseContext, "switch_job_msg", check_job.isChecked() ? 1 : 0);
                    SharedPreferencesUtils.setParam(baseContext, "switch_system_msg", check_system.isChecked() ? 1 : 0);
                    SharedPreferencesUtils.setParam(baseContext, "switch_sign_msg", check_sign.isChecked() ? 1 : 0);


                } else {
                    HttpParams params = new HttpParams();
                    params.put("uid", (String) SharedPreferencesUtils.getParam(baseContext, "uid", ""));
                    params.put("switch_customer_message", check_kefu.isChecked() ? "1" : "0");
                    params.put("switch_assistant_message", check_job.isChecked() ? "1" : "0");
                    params.put("switch_system_message", check_system.isChecked() ? "1" : "0");
                    // The personal request leaves out the sign switch, and its saved value is not
                    // touched below.
                    MyHttpRequester.staffSaveSwitchSet(baseContext, params, httpCallBack);

                    //更新本地内容
                    SharedPreferencesUtils.setParam(baseContext, "switch_kefu_msg", check_kefu.isChecked() ? 1 : 0);
                    SharedPreferencesUtils.setParam(baseContext, "switch_job_msg", check_job.isChecked() ? 1 : 0);
                    SharedPreferencesUtils.setParam(baseContext, "switch_system_msg", check_system.isChecked() ? 1 : 0);

                }
                // finish runs right after the save is queued. The callback does nothing with save
                // reply tags, so that reply changes nothing on screen.
                finish();
                break;
        }

    }

    /**
     * Only the two fetch tags are handled. Any other tag does nothing past super.
     */
    private MyHttpCallBack httpCallBack = new MyHttpCallBack() {
        @Override
        public void onCallback(String tag, JsonObject obj) {
            super.onCallback(tag, obj);

            // 个人tag名称，公司tag名称
            if (tag.equals("StaffSetSwitchMessage") || tag.equals("CorpSetSwitchMessage")) {
                // 根据返回内容，手动切换开关
                check_kefu.setChecked(1 == obj.get("switch_customer_message").getAsInt());
                check_job.setChecked(1 == obj.get("switch_assistant_message").getAsInt());
                check_system.setChecked(1 == obj.get("switch_system_message").getAsInt());

                // JsonObject.get returns null for a missing key, so these three keys must be in
                // the reply or getAsInt throws.
                SharedPreferencesUtils.setParam(baseContext, "switch_kefu_msg", obj.get("switch_customer_message").getAsInt());
                SharedPreferencesUtils.setParam(baseContext, "switch_job_msg", obj.get("switch_assistant_message").getAsInt());
                SharedPreferencesUtils.setParam(baseContext, "switch_system_msg", obj.get("switch_system_message").getAsInt());


                // The sign key is optional. When it is absent, the box and the saved value keep
                // what initData loaded.
                if (obj.has("switch_sign_message")) {
                    check_sign.setChecked(1 == obj.get("switch_sign_message").getAsInt());
                    SharedPreferencesUtils.setParam(baseContext, "switch_sign_msg", obj.get("switch_sign_message").getAsInt());

                }
            }

        }
    };
}
