package com.zxing.lib;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drarolia.R;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.Constants;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * Stand-in for the camera QR scanner. There is no camera: the scanned text is typed into the
 * field and confirmed, or comes in the Intent extra "scan_text". It is then handed on as the
 * scanner's result: in staff mode as a company's sign-in code to
 * MyHttpRequester.staffCheckSignQRcode (with uid), in company mode as a staff member's settlement
 * code to MyHttpRequester.doCorpCheckSettlementQRcode (with ent_id), in the field "qrcode". The
 * outcome shows as a toast and the screen closes.
 */
public class CaptureActivity extends BaseActivity {

    @BindView(id = R.id.capture_text)
    private EditText capture_text;
    @BindView(id = R.id.capture_confirm, click = true)
    private Button capture_confirm;

    @Override
    public void setRootView() {
        setContentView(R.layout.capture_activity);
    }

    @Override
    public void initData() {
        String scanText = getIntent().getStringExtra("scan_text");
        if (!TextUtils.isEmpty(scanText)) {
            capture_text.setText(scanText);
            handleResult(scanText);
        }
    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.capture_confirm) {
            String text = capture_text.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(baseContext, "请输入二维码内容", Toast.LENGTH_SHORT).show();
            } else {
                handleResult(text);
            }
        }
    }

    private void handleResult(String text) {
        String uid = (String) SharedPreferencesUtils.getParam(baseContext, "uid", "");
        HttpParams params = new HttpParams();
        params.put("qrcode", text);
        if (Constants.STAFF_SYSTEM_CODE == (Integer) SharedPreferencesUtils.getParam(baseContext, "mode", 0)) {
            params.put("uid", uid);
            MyHttpRequester.staffCheckSignQRcode(baseContext, params, httpCallBack);
        } else {
            params.put("ent_id", uid);
            MyHttpRequester.doCorpCheckSettlementQRcode(baseContext, params, httpCallBack);
        }
    }

    private MyHttpCallBack httpCallBack = new MyHttpCallBack() {
        @Override
        public void onCallback(String tag, JsonObject obj) {
            super.onCallback(tag, obj);
            Toast.makeText(baseContext, tag.equals("StaffCheckSignQRcode") ? "签到成功" : "结算成功",
                    Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onError(String tag, String message) {
            // The server's message has been shown already.
            super.onError(tag, message);
            finish();
        }

        @Override
        public void onFailure(String tag, int errorNo, String strMsg) {
            super.onFailure(tag, errorNo, strMsg);
            finish();
        }
    };
}
