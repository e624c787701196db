/*
 * Both helpers query the PackageManager and turn NameNotFoundException into a fallback value
 * instead of an error.
 */
package com.ralrobex.spaceplus.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Names and presence of installed apps.
 */
public final class AppNameUtils {
    private AppNameUtils() {
    }

    /** The app's label, or the package name when the app is not installed. */
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            // String.valueOf turns the CharSequence label into plain text.
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 load no extra package data; only whether the package exists matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
