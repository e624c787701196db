/*
 * Reports whether the running app was built debuggable, read from its ApplicationInfo flags.
 */
package com.ralrobex.spaceplus.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ralrobex.spaceplus.app.SpaceApplication;

/**
 * Debug logging is on when the running app is built debuggable.
 */
public final class DebugUtils {
    private DebugUtils() {
    }

    public static boolean isDebug() {
        Context context = SpaceApplication.getContext();
        // Returns false before the application context exists, so callers need no null check.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
