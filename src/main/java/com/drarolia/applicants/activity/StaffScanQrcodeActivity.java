/*
 * Shows a settlement QR code that the server builds from the stored uid and the ent_id, job_id and
 * amount given in the launching intent. onCreate requests a code for the full intent amount once
 * all three extras are non-empty. The button sends the same request again with a typed amount that
 * may not exceed the intent amount. Both requests share one MyHttpCallBack, which reads qrcode_src
 * from the reply and loads that image into image_qrcode through the application's image loader.
 */
package com.drarolia.applicants.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.drarolia.BaseApplication;
import com.drarolia.R;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.net.MyHttpCallBack;
import com.drarolia.common.net.MyHttpRequester;
import com.drarolia.common.util.SharedPreferencesUtils;

import org.kymjs.kjframe.http.HttpParams;

/**
 * ****************************************************************************************************
 * <p/>
 * 二维码生成与展示
 * <p/>
 * *****************************************************************************************************
 * ****************************************************************************************************
 */
@SuppressLint("NewApi")
public class StaffScanQrcodeActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageView image_qrcode;
    private Button make_qrcode;
    private EditText money_num;
    /**
     * The three values from the intent must all be non-empty before any request is sent, and
     * amount also caps the typed amount.
     */
    private String ent_id;
    private String amount;
    private String job_id;
    private Intent intent;
    /**
     * 二维码展示回调
     */
    private MyHttpCallBack httpCallBack = new MyHttpCallBack() {

        @Override
        public void onCallback(String tag, JsonObject obj) {
            super.onCallback(tag, obj);
            if (obj.has("qrcode_src")) {
                String qrcode_src = obj.get("qrcode_src").getAsString();
                if (TextUtils.isEmpty(qrcode_src)) {
                    Toast.makeText(baseContext, "二维码地址为空", Toast.LENGTH_SHORT).show();
                } else {
                    //加载图片
                    BaseApplication.mImageLoader.displayImage(qrcode_src, image_qrcode, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            Toast.makeText(baseContext, "二维码加载出错", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The loaded bitmap is also set on the view directly once loading
                            // completes.
                            image_qrcode.setImageBitmap(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            Toast.makeText(baseContext, "二维码加载出错", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else {
                Toast.makeText(context, "二维码地址为空", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(String tag, String message) {
            super.onError(tag, message);
            Toast.makeText(baseContext, "二维码加载出错", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(String tag, int errorNo, String strMsg) {
            // A failure only defers to the superclass, with no toast of its own.
            super.onFailure(tag, errorNo, strMsg);

        }
    };

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.staff_sweep_qrcode_activity);
        // Views are looked up before the extras are read because money_num is filled in below.
        initDatas();
        intent = getIntent();
        if (intent.hasExtra("ent_id")) {
            ent_id = intent.getStringExtra("ent_id");
        }
        if (intent.hasExtra("job_id")) {
            job_id = intent.getStringExtra("job_id");
        }
        if (intent.hasExtra("amount")) {
            amount = intent.getStringExtra("amount");
        }
        // If any extra is missing, nothing is requested here, and the button checks the same
        // condition, so the screen never sends a request.
        if (!TextUtils.isEmpty(ent_id) && !TextUtils.isEmpty(job_id)
                && !TextUtils.isEmpty(amount)) {
            HttpParams params = new HttpParams();
            // The uid falls back to an empty string when none is stored.
            params.put("uid", (String) SharedPreferencesUtils.getParam(baseContext,
                    "uid", ""));
            params.put("ent_id",
                    ent_id);
            params.put("job_id", job_id);
            params.put("amount", amount);
            MyHttpRequester.staffGenerateSettlementQRcode(baseContext, params,
                    httpCallBack);
            // The field is prefilled with the intent amount, so pressing the button without
            // editing requests the same amount again.
            money_num.setText(amount);
        }
    }

    private void initDatas() {
        image_qrcode = (ImageView) this.findViewById(R.id.image_qrcode);
        money_num = (EditText) this.findViewById(R.id.money_num);
        make_qrcode = (Button) this.findViewById(R.id.make_qrcode);
        make_qrcode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.make_qrcode:
                String moneyNum = money_num.getText().toString();
                if (TextUtils.isEmpty(moneyNum)) {
                    Toast.makeText(baseContext, "请输入金额", Toast.LENGTH_SHORT).show();
                } else {
                    // The typed amount may not exceed the amount from the intent, though it may
                    // equal it. With amount 100, an entry of 80 passes and 120 is rejected, and so
                    // is an entry that is no number, such as ".". The break leaves the switch.
                    if (!TextUtils.isEmpty(amount)) {
                        // The pattern accepts digits with an optional point and decimals, or a
                        // point followed by digits. For example "12." passes and compares as 12.0,
                        // while "1.2.3" fails.
                        if (!moneyNum.matches("\\d+\\.?\\d*|\\.\\d+") || Float.parseFloat(amount) < Float
                                .parseFloat(moneyNum)) {
                            Toast.makeText(baseContext, "输入的金额有误", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(ent_id) && !TextUtils.isEmpty(job_id)
                            && !TextUtils.isEmpty(amount)) {
                        // Clears the view's background before the new request; setBackground is an
                        // API 16 method, which the class-level NewApi suppression covers.
                        image_qrcode.setBackground(null);
                        HttpParams params = new HttpParams();
                        params.put("uid", (String) SharedPreferencesUtils
                                .getParam(baseContext, "uid", ""));
                        params.put("ent_id", ent_id);
                        params.put("job_id", job_id);
                        // The typed amount is sent here, not the intent amount, which only served
                        // as the upper bound.
                        params.put("amount", moneyNum);
                        MyHttpRequester.staffGenerateSettlementQRcode(baseContext, params,
                                httpCallBack);
                    }
                }
                break;
            // After finish the case falls through to the empty default.
            case R.id.title_left_button:
                finish();
            default:
                break;
        }
    }
}
