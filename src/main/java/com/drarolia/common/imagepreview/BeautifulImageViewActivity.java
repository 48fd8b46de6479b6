/*
 * Opens a preview of a list of image strings, starting at a chosen index. It stores the list from
 * the intent in a static field, then places a BeautifulImageViewFragment, given this activity and
 * the start position, into the container. The back key and the title's left button both finish the
 * activity.
 */
package com.drarolia.common.imagepreview;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.drarolia.R;
import com.drarolia.common.BaseActivity;

import java.util.ArrayList;

public class BeautifulImageViewActivity extends BaseActivity {
    /**
     * Static and public, so it holds the list loaded by the most recent onCreate.
     * getStringArrayListExtra returns null when the "images" extra is missing.
     */
    public static ArrayList<String> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beautiful_image_activity);

        images = getIntent().getStringArrayListExtra("images");
        int position = 0;
        // Without a "position" extra the preview starts at index 0.
        if (getIntent().hasExtra("position")) {
            position = getIntent().getIntExtra("position",0);
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.image_list_container, new BeautifulImageViewFragment(this,position))
                .commit();
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        boolean flag;
        switch (keyCode) {
            // Back finishes at once and returns true, so the event counts as consumed and the base
            // class never sees it.
            case KeyEvent.KEYCODE_BACK:
                finish();
                flag = true;
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left_button:
                finish();
                break;
        }
    }
}
