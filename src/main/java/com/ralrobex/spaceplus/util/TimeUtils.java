/*
 * Reads this app's lastUpdateTime from PackageManager through the application context.
 */
package com.ralrobex.spaceplus.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ralrobex.spaceplus.app.SpaceApplication;

/**
 * Time stamps of the app.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    /** When this build was installed or last updated (ms): the version stamp the update server compares. */
    public static long getUpdateTime() {
        Context c = SpaceApplication.getContext();
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only when the app's own package cannot be found, so callers get 0 instead of
            // an exception.
            return 0;
        }
    }
}
