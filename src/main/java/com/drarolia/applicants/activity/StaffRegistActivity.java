/*
 * Runs phone-number registration in two steps: it asks the server for a verification code, then
 * validates that code and passes the mobile number, password and WeChat unionid on to a follow-up
 * profile screen. The stored "mode" preference decides between the staff and corporate request
 * methods and the follow-up activity, and also sets the title in corporate mode. All four requests
 * share one HttpCallBack, which tells replies apart by their tag and dismisses the shared tips
 * dialog from MyHttpRequester on its validation and failure paths. The TimerRegisteTextView is
 * given the saved bundle in onCreate, and its onDestroy is called from both finish and onDestroy.
 */
package com.drarolia.applicants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drarolia.R;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.Constants;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.NetUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.view.ActionBarLeftRightButton;
import com.drarolia.common.view.TimerRegisteTextView;
import com.drarolia.company.activity.CorpPerfectInfoActivity;

import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/****************************************************************************************************
 * ***************************************************************************************************
 *
 * 注册页面
 *
 * ****************************************************************************************************
 ****************************************************************************************************/
public class StaffRegistActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Launching intent, read once in onCreate for the optional weixin_unionid extra.
     */
    private Intent intent;
    private TimerRegisteTextView regist_getvcode;
    private EditText regist_phoneNum, regist_vcode, regist_psw;
    private CheckBox check_protocol;
    private TextView protocol_view;
    private Button btn_regist;
    private ActionBarLeftRightButton actionBar;
    /**
     * 记录微信辅助登录的unionid信息
     */
    private String weixin_unionid;
    /**
     * Shared callback for the code and validation requests of both modes; each branch is chosen by
     * the tag string the request method attached.
     */
    private HttpCallBack httpCallBack = new HttpCallBack() {

        @Override
        public void onSuccess(String tag, String strMsg) {
            super.onSuccess(tag, strMsg);
            try {
                JSONObject obj = new JSONObject(strMsg);
                // Only replies carrying both keys are handled, so any other JSON object ends here
                // with no toast and no dialog dismissal.
                if (obj.has("errorNum") && obj.has("message")) {
                    String message = obj.getString("message");
                    if (tag.equals("StaffRegistCode") || tag.equals("CorpRegistCode")) {
                        // For code requests success is an exact match that includes the trailing
                        // full-width colon, whereas validation below only needs "success" anywhere
                        // in the message.
                        if (message.equals("success：")) {
                            Toast.makeText(StaffRegistActivity.this,
                                    "验证码已发送，请耐心等待", Toast.LENGTH_LONG).show();
                        } else {
                            // Removes the listed prefix strings and full-width colons before
                            // showing the text; the replacements run left to right, so the
                            // prefixes that contain a colon are matched before the bare colon is
                            // stripped.
                            message = message.replace("错误：", "").replace("：", "").replace("错误，", "");
                            Toast.makeText(StaffRegistActivity.this,
                                    message, Toast.LENGTH_LONG).show();
                        }

                    } else if (tag.equals("StaffValidCode") || tag.equals("CorpValidCode")) {
                        if (message.contains("success")) {
                            //个人身份注册
                            if (MyHttpRequester.getTipsDialog() != null && MyHttpRequester.getTipsDialog().getDialog() != null
                                    && MyHttpRequester.getTipsDialog().getDialog().isShowing()) {
                                MyHttpRequester.getTipsDialog().dismiss();
                            }
                            // Any stored mode other than STAFF_SYSTEM_CODE opens the corporate
                            // profile screen.
                            if (Constants.STAFF_SYSTEM_CODE == (int) SharedPreferencesUtils.getParam(
                                    StaffRegistActivity.this, "mode", 0)) {
                                Intent intent = new Intent(StaffRegistActivity.this, StaffPerfectInfoActivity.class);
                                // Password and mobile are read from the fields when the reply
                                // arrives, not when the request was sent, so edits made while it
                                // was running are what get passed on.
                                intent.putExtra("password", regist_psw.getText().toString());
                                intent.putExtra("mobile", regist_phoneNum.getText().toString());
                                intent.putExtra("weixin_unionid", weixin_unionid);
                                startActivity(intent);
                            } else {
                                //企业身份注册
                                Intent intent = new Intent(StaffRegistActivity.this, CorpPerfectInfoActivity.class);
                                intent.putExtra("password", regist_psw.getText().toString());
                                intent.putExtra("mobile", regist_phoneNum.getText().toString());
                                intent.putExtra("weixin_unionid", weixin_unionid);
                                startActivity(intent);
                            }
                        } else {
                            if (MyHttpRequester.getTipsDialog() != null && MyHttpRequester.getTipsDialog().getDialog() != null
                                    && MyHttpRequester.getTipsDialog().getDialog().isShowing()) {
                                MyHttpRequester.getTipsDialog().dismiss();
                            }
                            message = message.replace("错误：", "").replace("：", "").replace("错误，", "");
                            Toast.makeText(StaffRegistActivity.this,
                                    message, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } catch (Exception e) {
                // A reply that is not valid JSON is reported as a failure, which closes the tips
                // dialog and shows the message.
                e.printStackTrace();
                onFailure(tag, 100, "服务器错误");
            }
        }

        @Override
        public void onFailure(String tag, int errorNo, String strMsg) {
            super.onFailure(tag, errorNo, strMsg);
            // Each link is checked before dismissing, so a missing or already hidden dialog is
            // left alone.
            if (MyHttpRequester.getTipsDialog() != null && MyHttpRequester.getTipsDialog().getDialog() != null
                    && MyHttpRequester.getTipsDialog().getDialog().isShowing()) {
                MyHttpRequester.getTipsDialog().dismiss();
            }
            NetUtil.checkNet(baseContext, strMsg);
        }

    };

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.staff_regist_activity);
        intent = getIntent();
        // Without the extra the unionid is set to an empty string, so the profile screens receive
        // an empty value rather than no extra.
        if (intent.hasExtra("weixin_unionid")) {
            weixin_unionid = intent.getStringExtra("weixin_unionid");
        } else {
            weixin_unionid = "";
        }
        ActivityStackControlUtil.addRegister(this);
        initDatas();

        // The code view is wired after initDatas; it gets the saved bundle through its own
        // onCreate, and its clicks come back to this activity under R.id.regist_getvcode.
        regist_getvcode = (TimerRegisteTextView) this.findViewById(R.id.regist_getvcode);
        regist_getvcode.onCreate(saveInstanceState);
        regist_getvcode.setOnClickListener(this);
    }

    private void initDatas() {
        regist_phoneNum = (EditText) this.findViewById(R.id.regist_phoneNum);
        regist_vcode = (EditText) this.findViewById(R.id.regist_vcode);
        regist_psw = (EditText) this.findViewById(R.id.regist_psw);
        check_protocol = (CheckBox) this.findViewById(R.id.check_protocol);
        btn_regist = (Button) this.findViewById(R.id.btn_regist);
        protocol_view = (TextView) this.findViewById(R.id.protocol_view);
        actionBar = (ActionBarLeftRightButton) this.findViewById(R.id.action_bar);
        // Only corporate mode changes the title; in any other mode the layout's own title text
        // stays.
        if (Constants.CORP_SYSTEM_CODE == (int) SharedPreferencesUtils.getParam(
                baseContext, "mode", 0)) {
            ((TextView) actionBar.getView(R.id.title_text)).setText("企业注册");
        }
        btn_regist.setOnClickListener(this);
        protocol_view.setOnClickListener(this);
    }

    /**
     * Nothing is inflated, so the options menu is empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist_getvcode:
                // Only an empty field is rejected; any other text is sent as the mobile.
                if (TextUtils.isEmpty(regist_phoneNum.getText())) {
                    Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    // The view is handed the number before the request is sent.
                    regist_getvcode.setPhoneOrUid(regist_phoneNum.getText().toString());
                    HttpParams params = new HttpParams();
                    params.put("mobile", regist_phoneNum.getText().toString());
                    if (Constants.CORP_SYSTEM_CODE == (int) SharedPreferencesUtils.getParam(
                            baseContext, "mode", 0)) {
                        MyHttpRequester.doCorpRegCode(baseContext, params, httpCallBack);
                    } else {
                        MyHttpRequester.staffRegCode(baseContext, params, httpCallBack);
                    }

                }
                break;
            case R.id.protocol_view:
                Intent intet = new Intent(this, StaffProtocolActivity.class);
                intet.putExtra("type", 0);
                startActivity(intet);
                break;
            case R.id.btn_regist:
                // Fields are checked in order (phone, code, password), and only the first empty
                // one is reported.
                if (TextUtils.isEmpty(regist_phoneNum.getText())) {
                    Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(regist_vcode.getText())) {
                    Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(regist_psw.getText())) {
                    Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
                } else {
                    // The request is sent only while the agreement checkbox is ticked.
                    if (check_protocol.isChecked()) {
                        HttpParams paramsA = new HttpParams();
                        // The password is not part of this request; it reaches the profile screen
                        // only through the intent extras once validation succeeds.
                        paramsA.put("accountmobile", regist_phoneNum.getText().toString());
                        paramsA.put("hash", regist_vcode.getText().toString());
                        // This test is against STAFF_SYSTEM_CODE while the code request tests
                        // CORP_SYSTEM_CODE, so a mode equal to neither gets the staff code request
                        // but the corporate validation.
                        if (Constants.STAFF_SYSTEM_CODE == (int) SharedPreferencesUtils.getParam(
                                this, "mode", 0)) {
                            //个人身份注册
                            MyHttpRequester.staffValidCode(baseContext, paramsA, httpCallBack);
                        } else {
                            //企业身份注册
                            MyHttpRequester.doCorpValidCode(baseContext, paramsA, httpCallBack);
                        }
                    } else {
                        Toast.makeText(this, "请阅读《Easy兼职使用协议》、《Easy兼职相关条款及注意事项》",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // After finish the case falls through to the empty default.
            case R.id.title_left_txtbutton:
                finish();
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Closing through finish reaches the code view's onDestroy here, and again when the system
        // later runs the activity's onDestroy.
        regist_getvcode.onDestroy();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        regist_getvcode.onDestroy();
        super.onDestroy();
    }
}
