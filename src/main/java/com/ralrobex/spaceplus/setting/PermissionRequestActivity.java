/*
 * Shows a text about the storage permission, requests external storage write access at once, and
 * finishes as soon as the user answers.
 */
package com.ralrobex.spaceplus.setting;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.TextView;

import com.ralrobex.spaceplus.R;

/**
 * 权限请求: asks for the storage permission that the junk clean needs, then closes.
 */
public class PermissionRequestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.setting_permission_storage);
        setContentView(text);
        // Request code 1 is never checked in the result callback.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Closes on grant and on denial alike, so callers must check the permission themselves
        // afterwards.
        finish();
    }
}
