/*
 * Keeps static state shared by the lock flow: the package and activity that triggered the lock
 * screen, a list of started activities, and checks for a stored password and for usage-stats
 * access. launchLockScreen records the caller before starting LaunchActivity, so the getters then
 * return that caller.
 */
package com.ralsadex.applock;

import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralsadex.applock.module.launch.activity.LaunchActivity;
import com.ralsadex.applockpubliclibrary.library.module.unlock.control.PasswordManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 状态提供者类
 *
 */
public class AppLockState {

    /**
     * Public and returned as-is by getStartedActivities, so every caller works on the same list.
     */
    public static List<Activity> startedActivities = new ArrayList<>();
    private static String fromPackage, fromActivity;

    /**
     * Gives an empty string instead of null before launchLockScreen has run.
     */
    public static String getFromActivity() {
        return fromActivity == null ? "" : fromActivity;
    }

    public static String getFromPackage() {
        return fromPackage == null ? "" : fromPackage;
    }

    public static List<Activity> getStartedActivities() {
        return startedActivities;
    }

    public static void launchLockScreen(Context context, String pkg, String className) {
        fromPackage = pkg;
        fromActivity = className;
        Intent intent = new Intent(context, LaunchActivity.class);
        context.startActivity(intent);
    }

    public static boolean hasLockPassword(Context context) {
        // True when either a pattern or a PIN password is stored.
        return PasswordManager.getInstance(context).bHavePatternPwd() ||
                PasswordManager.getInstance(context).isHavePinPwd();
    }

    public static boolean hasUsageAccess(Context context) {
        // UsageStatsManager exists only from Lollipop on, so older devices count as having access.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }

        long now = System.currentTimeMillis();

        UsageStatsManager usMgr = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // Queries all usage from time zero until now; a null or empty result is read as access not
        // granted.
        List<UsageStats> stats = usMgr.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, now);

        return stats != null && !stats.isEmpty();
    }
}
