/*
 * Answers whether the usage-stats app op is allowed for this app's own uid and package. It returns
 * false when the AppOpsManager service is unavailable, and also for every mode other than
 * MODE_ALLOWED, including MODE_DEFAULT.
 */
package com.ralrobex.spaceplus.permission.access;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

/**
 * Usage access (the app-usage statistics permission).
 */
public class AccessChecker {

    public static boolean isGranted(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (ops == null) {
            return false;
        }
        int mode = ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}
