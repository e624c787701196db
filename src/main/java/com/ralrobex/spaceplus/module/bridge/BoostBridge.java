/*
 * Stops the background processes of every installed app that isStopped accepts, counts them,
 * records the boost time and shows the count in a toast. JunkBridge uses the same isStopped, so
 * the memory it reports as junk is held by the apps the boost stops. The accessibility entry runs
 * the same stop.
 */
package com.ralrobex.spaceplus.module.bridge;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.boost.BoostPrefs;

import java.io.File;

/**
 * The boost tile: stops the background processes of the installed (non-system) apps and says how
 * many were stopped.
 */
public class BoostBridge {

    public static int startBoost(Context context, String pageId, String from, int grade) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int stopped = 0;
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            // PackageInfo.applicationInfo can be null; isStopped then answers false, so such
            // packages are skipped instead of failing.
            if (!isStopped(context, info.packageName, info.applicationInfo)) {
                continue;
            }
            am.killBackgroundProcesses(info.packageName);
            // The count grows for every eligible package, whether or not it had a process running,
            // because killBackgroundProcesses returns nothing.
            stopped++;
        }
        BoostPrefs.getInstance().setLastBoostTime(System.currentTimeMillis());
        Toast.makeText(context, context.getString(R.string.main_boost_done, stopped), Toast.LENGTH_SHORT).show();
        return stopped;
    }

    /** Whether the boost stops this app's background processes: an installed app, not a system one, not this one. */
    static boolean isStopped(Context context, String packageName, ApplicationInfo ai) {
        return ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                && !packageName.equals(context.getPackageName());
    }

    /** Whether the device is rooted: an su binary is in one of the system's binary folders. */
    public static boolean hasRoot() {
        // The first folder holding an su file ends the search, and a file that exists counts even
        // if it cannot be run.
        for (String dir : new String[] {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** The deep boost, once its permissions are there: the same stop, from the accessibility entry. */
    public static int startAccessibilityBoost(Context context, String pageId, String from) {
        return startBoost(context, pageId, from, GradeBridge.getBoostGrade());
    }
}
