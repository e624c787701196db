/*
 * Shows one line with the app name and the versionName read from the package manager.
 */
package com.ralrobex.spaceplus.setting.about;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.ralrobex.spaceplus.R;

/**
 * 关于: the app's name and version.
 */
public class AboutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the lookup fails the version stays empty, leaving the name plus a trailing space.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // keeps the empty version
        }
        TextView text = new TextView(this);
        // versionName can be null, and null is shown as empty.
        text.setText(getString(R.string.app_name) + " " + (version == null ? "" : version));
        setContentView(text);
    }
}
