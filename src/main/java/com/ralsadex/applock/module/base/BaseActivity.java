/*
 * Stores one pending PermissionCallback per request code, passes the request to ActivityCompat,
 * and hands the system's answer to the matching callback exactly once.
 */
package com.ralsadex.applock.module.base;

import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;

import com.ralsadex.applock.R;
import com.ralsadex.applock.module.view.BackView;

/**
 * Base of the app lock's screens: the title bar (BackView) and runtime permission requests
 * answered through a callback.
 */
public class BaseActivity extends AppCompatActivity {
    private final SparseArray<PermissionCallback> permissionCallbacks = new SparseArray<>();

    public BackView getBackView() {
        // Returns null when the current layout has no back_view.
        return (BackView) findViewById(R.id.back_view);
    }

    public void requestPermission(String[] permissions, int requestCode, PermissionCallback callback) {
        // A second request with the same code replaces the earlier callback, even if the first
        // answer has not arrived yet.
        permissionCallbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback callback = permissionCallbacks.get(requestCode);
        if (callback != null) {
            // The callback is removed before it is called, so each one runs at most once. Answers
            // with no stored callback go only to the superclass.
            permissionCallbacks.remove(requestCode);
            callback.onPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
