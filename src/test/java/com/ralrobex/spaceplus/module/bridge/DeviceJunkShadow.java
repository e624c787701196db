/*
 * Replaces the activity manager under Robolectric so junk-measuring code can see an installed
 * app's cache and a background process's memory. installWithCache registers a package and gives
 * the storage stats shadow a StorageStats whose cacheBytes is set. runInBackground replaces the
 * running-process list with one cached process and records its PSS in a static map.
 * getProcessMemoryInfo reads that map by pid. The map is static and nothing here clears it, so
 * entries stay for as long as the class is loaded.
 */
package com.ralrobex.spaceplus.module.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Process;
import android.os.storage.StorageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Test host: the device's junk figures, an installed app's cache bytes in the storage stats and
 * the memory that a process holds, answered as the device's activity manager does (Robolectric's
 * shadow has no per-process memory).
 */
@Implements(ActivityManager.class)
public class DeviceJunkShadow extends ShadowActivityManager {
    /**
     * Holds memory per pid in kilobytes. runInBackground writes it and getProcessMemoryInfo reads
     * it; a later call with the same pid overwrites the earlier value.
     */
    private static final Map<Integer, Integer> PSS_KB = new HashMap<>();

    /** Installs pkg, whose cache holds cacheBytes, as the storage stats of context show it. */
    public static void installWithCache(Context context, String pkg, long cacheBytes) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(context.getPackageManager()).installPackage(info);
        // The stats object is built and its cacheBytes field set through reflection. Every other
        // figure in it stays at its default.
        StorageStats stats = ReflectionHelpers.callConstructor(StorageStats.class);
        ReflectionHelpers.setField(stats, "cacheBytes", cacheBytes);
        // The stats are filed under the default storage volume and the current user handle. A
        // lookup finds them only with those same keys.
        shadowOf((StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE))
                .addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }

    /** Runs pkg as the cached background process pid, holding pssKb kB. */
    public static void runInBackground(Context context, String pkg, int pid, int pssKb) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[] {pkg});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // setProcesses replaces the whole list, so after each call only the latest process is
        // running. The PSS map still keeps the earlier pids.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        PSS_KB.put(pid, pssKb);
    }

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            // A pid that was never registered gets 0 rather than an error. For example, pids {42,
            // 7} with only 42 registered at 1024 kB give otherPss values 1024 and 0.
            infos[i].otherPss = PSS_KB.containsKey(pids[i]) ? PSS_KB.get(pids[i]) : 0;
        }
        return infos;
    }
}
