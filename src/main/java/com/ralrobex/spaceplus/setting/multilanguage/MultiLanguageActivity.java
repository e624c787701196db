/*
 * Shows only a language title. start opens it through ActivityLauncher with the entry names the
 * caller gives.
 */
package com.ralrobex.spaceplus.setting.multilanguage;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.util.ActivityLauncher;

/**
 * 多语言 (opened from the settings screen).
 */
public class MultiLanguageActivity extends Activity {
    public static void start(Activity activity, String fromEntry, String toEntry) {
        // fromEntry and toEntry are passed through unchanged, and this activity never reads them.
        ActivityLauncher.start(activity, MultiLanguageActivity.class, fromEntry, toEntry);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.setting_language);
        setContentView(title);
    }
}
