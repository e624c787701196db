/*
 * Keeps clean statistics in the private "usage_stats" preferences and caches the sizes of extra
 * storage volumes in static fields. Each addCleanedSize raises the running total and the clean
 * count, and restarts the daily figure when the stored day is not today. The volume figures are
 * read lazily by the first getter, kept until release, and guarded by the class lock.
 * startJunkClean measures the junk before it opens the clean screen with the sizes as extras.
 */
package com.ralrobex.spaceplus.module.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import com.ralrobex.spaceplus.app.CleanApplication;
import com.ralrobex.spaceplus.main.bean.StorageInfo;
import com.ralrobex.spaceplus.util.ActivityLauncher;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The cleaner's figures for the Home and Me tabs: the sizes cleaned (today and in all), how many
 * cleans ran, the storage volumes beside the system one, and the way into the junk clean.
 */
public class UsageStats {
    /**
     * Both volume fields are null when no such volume exists or StatFs failed, and they are
     * meaningful only while loaded is true.
     */
    private static StorageInfo removableSdcard;
    private static StorageInfo internalSd;
    private static boolean loaded;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("usage_stats", Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** Counts one clean of size bytes. */
    public static void addCleanedSize(Context context, long size) {
        SharedPreferences p = prefs(context);
        // A stored day other than today makes the daily size start from 0: if yesterday held 5 MB
        // and 2 MB is cleaned now, today_size becomes 2 MB while total_size grows by 2 MB.
        long todaySize = today().equals(p.getString("today", "")) ? p.getLong("today_size", 0) : 0;
        p.edit().putString("today", today())
                .putLong("today_size", todaySize + size)
                .putLong("total_size", p.getLong("total_size", 0) + size)
                .putLong("clean_times", p.getLong("clean_times", 0) + 1)
                .apply();
        // Marks the junk sizes as stale after a clean.
        CleanApplication.getInstance().setNeedRefreshJunk(true);
    }

    public static long getTodaySize() {
        SharedPreferences p = prefs(CleanApplication.getAppContext());
        return today().equals(p.getString("today", "")) ? p.getLong("today_size", 0) : 0;
    }

    public static long getTotalSize() {
        return getTotalCleanedSize(CleanApplication.getAppContext());
    }

    public static long getTotalCleanedSize(Context context) {
        return prefs(context).getLong("total_size", 0);
    }

    /** How many cleans ran. */
    public static long getUsageValue(Context context) {
        return prefs(context).getLong("clean_times", 0);
    }

    public static int getPercent(long used, long total) {
        return (int) (used * 100 / total);
    }

    public static synchronized void preload() {
        Context context = CleanApplication.getAppContext();
        removableSdcard = null;
        internalSd = null;
        File[] dirs = context.getExternalFilesDirs(null);
        // Index 0 is the primary external storage, so the search for a removable card starts at 1;
        // entries are null for volumes that are not available.
        for (int i = 1; dirs != null && i < dirs.length; i++) {
            if (dirs[i] != null && Environment.isExternalStorageRemovable(dirs[i])) {
                removableSdcard = statOf(dirs[i]);
                // Only the first removable volume is kept.
                break;
            }
        }
        // The primary storage counts as a separate internal SD only when it is mounted, a real
        // volume rather than an emulated one, and not removable.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && !Environment.isExternalStorageEmulated() && !Environment.isExternalStorageRemovable()) {
            internalSd = statOf(Environment.getExternalStorageDirectory());
        }
        loaded = true;
    }

    private static StorageInfo statOf(File dir) {
        try {
            StatFs fs = new StatFs(dir.getPath());
            return new StorageInfo(fs.getTotalBytes(), fs.getAvailableBytes());
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized StorageInfo getRemovableSdcardInfo() {
        // The first getter after start or release does the read, and later calls return the cached
        // values until release.
        if (!loaded) {
            preload();
        }
        return removableSdcard;
    }

    public static synchronized StorageInfo getInternalSdInfo() {
        if (!loaded) {
            preload();
        }
        return internalSd;
    }

    public static synchronized void release() {
        loaded = false;
        removableSdcard = null;
        internalSd = null;
    }

    public static void startJunkClean(Context context, String from, String pageId, String source) {
        // Both sizes are measured on the calling thread before the screen opens, so the total
        // extra is always the sum of the other two.
        long sysCache = JunkBridge.getSysCacheSize(context);
        long memCache = JunkBridge.getMemCacheSize(context);
        Intent intent = new Intent().setClassName(context, "com.ralrobex.spaceplus.junk.JunkSyscachePermissionActivity")
                .putExtra("junk_total_checked_size", sysCache + memCache)
                .putExtra("junk_memcache_checked_size", memCache)
                .putExtra("junk_syscache_checked_size", sysCache);
        ActivityLauncher.startActivity(context, intent, from, pageId, source);
    }

    /** Opens the system page of this app, where its data and cache are cleared. */
    public static void openCleanData(Context context, String pageId, String from, String source) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(android.net.Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
