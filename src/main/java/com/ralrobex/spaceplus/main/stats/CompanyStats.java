/*
 * Counts days since first install, with the install day itself as day 1.
 */
package com.ralrobex.spaceplus.main.stats;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * How long the app has kept the user company: whole days since it was first installed.
 */
public class CompanyStats {

    public static long getThanksCount(Context context) {
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            // Integer division drops partial days: an install 30 hours ago gives 1 + 1 = 2, and
            // one under 24 hours ago gives 1.
            return (System.currentTimeMillis() - installed) / (24L * 60 * 60 * 1000) + 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
