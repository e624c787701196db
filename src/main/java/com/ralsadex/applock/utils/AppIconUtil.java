/*
 * Asks the PackageManager for the package's icon and falls back to the default activity icon when
 * no package has that name, so a missing app yields an icon rather than an exception.
 */
package com.ralsadex.applock.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/** An installed app's icon, or the system's default icon when it cannot be read. */
public class AppIconUtil {

    public static Drawable getAppIcon(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return pm.getDefaultActivityIcon();
        }
    }
}
