/*
 * Reads versionCode of the app's own package from the PackageManager through FrameworkApp's
 * context, so it needs that context to be set.
 */
package com.ralsadex.mig.commonframework.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ralsadex.mig.commonframework.base.FrameworkApp;

/**
 * The running app's version.
 */
public final class VersionUtils {
    private VersionUtils() {
    }

    public static int getVersionCode() {
        Context c = FrameworkApp.getContext();
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package gives 0.
            return 0;
        }
    }
}
