/*
 * Checks the storage permission on the application context and keeps one boolean in its own
 * preferences. The two query methods read that same flag, canShowRationale being its inverse, so
 * setPermissionRequested decides both.
 */
package com.ralrobex.spaceplus.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.ralrobex.spaceplus.app.SpaceApplication;

/**
 * The storage permission that scans and cleans need, and whether asking for it was refused for
 * good (then only the app's settings page can grant it).
 */
public final class ConnectivityUtils {
    private static final String PREFS = "storage_permission";
    /**
     * The single stored flag behind setPermissionRequested, canOpenSettings and canShowRationale.
     */
    private static final String KEY_REQUESTED = "refused_for_good";

    private ConnectivityUtils() {
    }

    public static boolean hasStoragePermission() {
        // Only WRITE_EXTERNAL_STORAGE is checked.
        return ContextCompat.checkSelfPermission(SpaceApplication.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** Records that the user refused the permission for good. */
    public static void setPermissionRequested(boolean requested) {
        prefs().edit().putBoolean(KEY_REQUESTED, requested).apply();
    }

    /** True once the permission was refused for good: the settings page is the way left. */
    public static boolean canOpenSettings() {
        // Defaults to false, so a fresh install may still ask.
        return prefs().getBoolean(KEY_REQUESTED, false);
    }

    /** True while the runtime request can still explain itself and ask. */
    public static boolean canShowRationale() {
        // Follows only the stored flag, not the system's own rationale check.
        return !canOpenSettings();
    }

    private static android.content.SharedPreferences prefs() {
        return SpaceApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
