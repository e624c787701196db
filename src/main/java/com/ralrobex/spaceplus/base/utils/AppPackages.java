/*
 * Static helpers for package facts: this app's own package name and how many packages the device
 * reports as installed.
 */
package com.ralrobex.spaceplus.base.utils;

import android.content.Context;

import com.ralrobex.spaceplus.app.SpaceApplication;

/**
 * Package facts: this app's package name and the number of installed packages.
 */
public final class AppPackages {
    private AppPackages() {
    }

    /**
     * Reads from the application-wide context, so it needs no caller context.
     */
    public static String getSelfPackageName() {
        return SpaceApplication.getContext().getPackageName();
    }

    public static int getPackageCount(Context context) {
        // Flags 0 asks for no extra per-package data; the result is only the size of the returned
        // list.
        return context.getPackageManager().getInstalledPackages(0).size();
    }
}
