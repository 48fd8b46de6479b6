/*
 * Lets a staff user link the WeChat unionid passed in the launching intent to an account by
 * entering a mobile number and a password. onCreate keeps this instance in a static field,
 * registers it with the activity stack, reads the unionid, wires the three buttons and stops push
 * delivery. The bind button first requires a stored push registration id, then posts the form
 * through staffBindUser. The response arrives in httpCallBack, which saves the uid and token and
 * opens the staff main screen. The register button makes the same checks and forwards only the
 * unionid to the registration screen.
 */
package com.drarolia.applicants.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.drarolia.R;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.ActivityStackControlUtil;
import com.drarolia.common.util.ClickUtil;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.drarolia.common.view.timer.util.TextUtil;
import com.drarolia.common.view.toast.TipsDialog;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.SystemTool;

@SuppressLint("HandlerLeak")
public class StaffWeixinBindActivity extends BaseActivity implements View.OnClickListener {
    
    private EditText   phoneNum, password; //密码
    
    private Button     btn_bind_confirm;                 // 绑定
    private String     unionid;
    private TextView   btn_register_now, btn_login_now;
    /**
     * Holds the most recently created instance; getInstance returns null until onCreate has run
     * once.
     */
    private static StaffWeixinBindActivity activity;
    
    public synchronized static StaffWeixinBindActivity getInstance() {
        return activity;
    }    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.staff_wxbind_activity);
        activity=this;
        ActivityStackControlUtil.addRegister(this);
        Intent intent=this.getIntent();
        // Without this extra, unionid stays null and is sent as-is in both the bind request and
        // the register intent.
        if (intent.hasExtra("weixin_unionid")) {
            unionid=intent.getStringExtra("weixin_unionid");
        }        
        initDatas();
        // 设置不获取推送消息
        JPushInterface.stopPush(baseContext);
    }

    private void initDatas() {
        phoneNum=(EditText) findViewById(R.id.regist_phoneNum);
        password=(EditText) findViewById(R.id.regist_psw);
        btn_bind_confirm=(Button) findViewById(R.id.btn_bind_confirm);
        btn_register_now=(TextView) findViewById(R.id.btn_register_now);
        btn_login_now=(TextView) findViewById(R.id.btn_login_now);
        btn_bind_confirm.setOnClickListener(this);
        btn_register_now.setOnClickListener(this);
        btn_login_now.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // A click that ClickUtil treats as a fast repeat skips every case, so a double tap sends
        // one bind request at most.
        if (!ClickUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.title_left_txtbutton:
                    this.finish();
                    break;
                case R.id.txt_back:// 返回
                    Intent intent=new Intent(this, ChooseEnterActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    break;
                case R.id.btn_bind_confirm: // 绑定
                    if (TextUtil.isEmpty(phoneNum.getText().toString())) {
                        Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtil.isEmpty(password.getText().toString())) {
                        Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The push registration id is read from preferences with an empty default;
                    // empty means it is not known yet, so the request is not sent.
                    String r_id = (String) SharedPreferencesUtils.getParam(baseContext, "Registration_Id", "");
                    if(TextUtils.isEmpty(r_id)) {
                        verifyRegistrationId();
                        return;                       
                    }
                    HttpParams params = new HttpParams();
                    params.put("unionid",unionid);
                    params.put("mobile", phoneNum.getText().toString());
                    params.put("password", password.getText().toString());
                    params.put("registration_id", r_id);
                    params.put("platform", "1");
                    params.put("system", SystemTool.getSystemVersion());
                    // The result comes back asynchronously through httpCallBack under the tag
                    // "StaffBindUser"; nothing after this line waits for it.
                    MyHttpRequester.staffBindUser(baseContext, params, httpCallBack);
                    break;
                case R.id.btn_register_now: // 立即注册
                    if (TextUtil.isEmpty(phoneNum.getText().toString())) {
                        Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtil.isEmpty(password.getText().toString())) {
                        Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Registration needs the same stored push id as binding, although only the
                    // unionid is passed on below.
                    String r_idBinder = (String) SharedPreferencesUtils.getParam(baseContext, "Registration_Id", "");
                    if(TextUtils.isEmpty(r_idBinder)) {
                        verifyRegistrationId();
                        return;                       
                    }                    
                    // The typed phone number and password are checked above but are not put in
                    // this intent.
                    Intent intentwx=new Intent(this,StaffRegistActivity.class);
                    intentwx.putExtra("weixin_unionid", unionid);
                    startActivity(intentwx);
                    break;
            }
        }
    }
        
    /**
     * It acts only on the "StaffBindUser" tag, and only when both uid and private_key are present.
     * private_key is stored under the preference key "token". Any other response gets only the
     * base handling from super.
     */
    private MyHttpCallBack httpCallBack = new MyHttpCallBack() {
        public void onCallback(String tag, JsonObject obj) {
            super.onCallback(tag, obj);
            if (tag.equals("StaffBindUser")) {
                if (obj.has("uid") && obj.has("private_key")) {
                    SharedPreferencesUtils.setParam(StaffWeixinBindActivity.this, "uid",
                            obj.get("uid").getAsString());
                    SharedPreferencesUtils.setParam(StaffWeixinBindActivity.this, "token",
                            obj.get("private_key").getAsString());
                    // 已登录，直接进入兼职主页
                    Intent intent=new Intent(StaffWeixinBindActivity.this, StaffMainActivity.class);
                    // This screen is not finished here, so it stays on the back stack under the
                    // main screen.
                    startActivity(intent);
                }
            }
        }
    };
    
    public TipsDialog weixinTipsDialog;  
    
    /**
     * 验证极光注册号 
     */
    private void verifyRegistrationId() {
        // 获取Registration_id
        final TipsDialog tipsDialog = new TipsDialog(baseContext);
        tipsDialog.setMsg("登录中...");
        tipsDialog.setCancelable("false");
        tipsDialog.createLoadingDialog();
        tipsDialog.show();
        // The value returned here is not used. The dialog below closes on its timer whatever this
        // call gives, and the user must tap again so the Registration_Id preference is read again.
        JPushInterface.getRegistrationID(this);
        // The handler is built on the click's UI thread, so the runnable runs there after 2000 ms.
        // It always dismisses the dialog and shows the network-error toast. Exceptions from
        // dismissing or toasting are printed and swallowed so the delayed task cannot crash the
        // screen.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    tipsDialog.dismiss();
                    Toast.makeText(baseContext, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
    }      
    
}
