/*
 * BaseActivity calls this once for the request code it was registered under.
 */
package com.ralsadex.applock.module.base;

/** The result of a runtime permission request made through BaseActivity. */
public interface PermissionCallback {
    void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
