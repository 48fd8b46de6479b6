/*
 * Shows the crash details carried in the launching intent and offers three actions: restart, close
 * and copy. CustomActivityOnCrash reads the error text, the activity class to restart into and an
 * optional event listener from that intent. Restart and close hand those values back to
 * CustomActivityOnCrash. Copy puts the displayed text on the clipboard.
 */
package com.drarolia.common.crash.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drarolia.R;
import com.drarolia.common.BaseActivity;
import com.drarolia.common.crash.CustomActivityOnCrash;

public class CustomErrorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setContentView(R.layout.activity_custom_error);

        // Declared final because the copy listener below reads its text later, so the clipboard
        // gets exactly what the screen shows.
        final TextView errorDetailsText = (TextView) findViewById(R.id.error_details);
        String errorInformation = CustomActivityOnCrash.getAllErrorDetailsFromIntent(this, getIntent());
        errorDetailsText.setText(errorInformation);

        Button close_button = (Button) findViewById(R.id.close_button);
        Button restartButton = (Button) findViewById(R.id.restart_button);
        Button copyButton = (Button) findViewById(R.id.copy_button);
        // Both values are read once here and captured by the click listeners, so every later
        // restart or close uses what the intent held when the activity was created.
        final Class<? extends Activity> restartActivityClass = CustomActivityOnCrash.getRestartActivityClassFromIntent(getIntent());
        final CustomActivityOnCrash.EventListener eventListener = CustomActivityOnCrash.getEventListenerFromIntent(getIntent());
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An explicit intent for whichever activity class the crash intent named, which is
                // passed along with the listener so the restart goes through the crash handler's
                // own logic.
                Intent intent = new Intent(CustomErrorActivity.this, restartActivityClass);
                CustomActivityOnCrash.restartApplicationWithIntent(CustomErrorActivity.this, intent, eventListener);
            }
        });
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomActivityOnCrash.closeApplication(CustomErrorActivity.this, eventListener);
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 得到剪贴板管理器
                ClipboardManager cmb = (ClipboardManager) baseContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the rendered text rather than re-reading the intent, so any formatting
                // set on the view is kept.
                String copyText = errorDetailsText.getText().toString();
                // 把错误信息复制到剪贴板
                cmb.setText(copyText);
                Toast.makeText(baseContext, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
