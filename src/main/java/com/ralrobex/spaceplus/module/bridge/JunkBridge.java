/*
 * Sums two kinds of junk: the cache bytes the system reports for each installed app, and the PSS
 * of running background processes that belong to apps BoostBridge.isStopped would stop. Each call
 * walks all installed apps or running processes again, and nothing is cached.
 */
package com.ralrobex.spaceplus.module.bridge;

import android.app.ActivityManager;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.Process;
import android.os.storage.StorageManager;

import java.util.Arrays;
import java.util.List;

/**
 * The junk on the device, in bytes: the system cache (the installed apps' cache) and the memory
 * cache (the memory that the background processes of the apps that the boost stops hold).
 */
public class JunkBridge {

    public static long getJunkSize(Context context) {
        return getSysCacheSize(context) + getMemCacheSize(context);
    }

    public static long getSysCacheSize(Context context) {
        // StorageStatsManager exists only from Android 8.0, so older devices report no system
        // cache.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return 0;
        }
        StorageStatsManager stats = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        long size = 0;
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            try {
                size += stats.queryStatsForPackage(StorageManager.UUID_DEFAULT, app.packageName,
                        Process.myUserHandle()).getCacheBytes();
            } catch (Exception e) {
                // no figures for this app (not on the internal volume, or no usage access)
            }
        }
        return size;
    }

    public static long getMemCacheSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // pids is sized for every process but filled from the front; count tracks how many slots
        // are used, and Arrays.copyOf trims the unused tail.
        int[] pids = new int[processes == null ? 0 : processes.size()];
        int count = 0;
        for (int i = 0; i < pids.length; i++) {
            ActivityManager.RunningAppProcessInfo process = processes.get(i);
            // A larger importance value means less important, so this keeps service, cached and
            // other background processes and drops foreground and visible ones.
            if (process.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
                    && isStopped(context, process.pkgList)) {
                pids[count++] = process.pid;
            }
        }
        // With no matching process the memory query is skipped and the size is 0.
        if (count == 0) {
            return 0;
        }
        long size = 0;
        for (Debug.MemoryInfo info : am.getProcessMemoryInfo(Arrays.copyOf(pids, count))) {
            // getTotalPss is in kilobytes, so 2048 kB becomes 2,097,152 bytes.
            size += info.getTotalPss() * 1024L;
        }
        return size;
    }

    /** Whether the boost stops the process of these packages. */
    private static boolean isStopped(Context context, String[] packages) {
        // A process may host several packages, and one stoppable package is enough to count the
        // whole process.
        for (String pkg : packages) {
            try {
                if (BoostBridge.isStopped(context, pkg, context.getPackageManager().getApplicationInfo(pkg, 0))) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }
}
