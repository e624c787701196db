/*
 * Static helper for platform-level checks.
 */
package com.ralrobex.spaceplus.base.utils;

import android.os.Build;

/**
 * Device facts.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** From Android 11 on, full file access is granted in the settings page, an extra step. */
    public static boolean needsExtraPermission() {
        // API level 30 is Android 11; any device at that level or newer returns true.
        return Build.VERSION.SDK_INT >= 30;
    }
}
