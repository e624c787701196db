/*
 * Shows the privacy text inside a ScrollView, so text longer than the screen can be scrolled.
 */
package com.ralrobex.spaceplus.setting.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrobex.spaceplus.R;

/**
 * 隐私政策
 */
public class PrivacyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.setting_privacy_text);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
