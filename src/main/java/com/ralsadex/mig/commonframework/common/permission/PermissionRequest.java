/*
 * Plain holder whose package-private fields PermissionHandler reads directly; showDialog starts
 * false, so the rationale is skipped until setShowDialog(true).
 */
package com.ralsadex.mig.commonframework.common.permission;

import android.app.Activity;

/**
 * Runtime permissions to ask for, with an optional explanation shown first in a dialog.
 */
public class PermissionRequest {
    final Activity activity;
    final String rationale;
    final String[] permissions;
    boolean showDialog;

    public PermissionRequest(Activity activity, String rationale, String... permissions) {
        this.activity = activity;
        this.rationale = rationale;
        // The varargs array is kept as passed; with no permissions at all, PermissionHandler finds
        // everything granted and calls onGranted at once.
        this.permissions = permissions;
    }

    /** Whether the explanation (when there is one) is shown before asking. */
    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }
}
