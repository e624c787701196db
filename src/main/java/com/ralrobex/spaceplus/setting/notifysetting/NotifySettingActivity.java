/*
 * Shows a single title text as its whole content, built in code without a layout file.
 */
package com.ralrobex.spaceplus.setting.notifysetting;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ralrobex.spaceplus.R;

/**
 * 通知栏显示设置 (opened from the settings screen while notifications are on).
 */
public class NotifySettingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.setting_notify_setting);
        setContentView(title);
    }
}
