/*
 * Singleton that builds the sorted app list on a new background thread and posts the result to the
 * main thread. A generation counter ties each load to the moment it started. Starting another
 * load, stopLoading() or release() makes older loads stale, and a stale result is neither stored
 * nor delivered. The context is always an application context; attachContext and reload replace
 * it, and the loader thread reads it. lock() only starts PrivacyService, optionally after
 * forgetting the cached list.
 */
package com.ralsadex.applock.module.lock.manager;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.ralsadex.applockpubliclibrary.library.module.function.db.AppLockDao;
import com.ralsadex.applockpubliclibrary.library.module.function.db.model.AppInfo;
import com.ralsadex.applockpubliclibrary.library.module.lock.service.PrivacyService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the launchable apps for the lock list (off the main thread, handed back on it): each with
 * its label, lock state from AppLockDao, whether the lock recommends it, and its sort weight
 * (1 locked, 2 recently used, 3 the rest). Starts the lock service.
 */
public class LockManager implements AppsLoader {
    /** Apps that hold private data, ticked by the first-run guide. */
    private static final Set<String> RECOMMENDED = new HashSet<>(Arrays.asList(
            "com.android.settings", "com.android.mms", "com.google.android.apps.messaging",
            "com.android.contacts", "com.google.android.contacts", "com.android.gallery3d",
            "com.google.android.apps.photos", "com.google.android.gm", "com.android.email",
            "com.whatsapp", "com.facebook.katana", "com.facebook.orca", "com.instagram.android",
            "com.android.vending"));
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms; an app last used within this window counts as recently
     * used.
     */
    private static final long RECENT_MILLIS = 24L * 60 * 60 * 1000;

    private static LockManager instance;

    private Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by the loader thread and read by getApps from any thread; null until a current load
     * finishes, and again after reload or release.
     */
    private volatile List<AppInfo> apps;
    /**
     * Load A takes 1 and load B takes 2; when A finishes it sees 2, not 1, so it neither stores
     * nor delivers, and only B's result counts.
     */
    private volatile int loadGeneration;

    private LockManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LockManager getInstance(Context context) {
        // A different application context replaces the singleton, and the new one starts with no
        // loaded apps.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LockManager(context);
        }
        return instance;
    }

    /** The screen's context, used to read the apps. */
    public void attachContext(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void loadApps(final AppsLoadCallback<AppInfo> callback) {
        final int generation = ++loadGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<AppInfo> loaded = readApps();
                // Checked here before storing and again on the main thread in deliver, because
                // stopLoading or a newer load may run between the two.
                if (generation == loadGeneration) {
                    apps = loaded;
                }
                deliver(callback, loaded, generation);
            }
        }, "applock-load").start();
    }

    private void deliver(final AppsLoadCallback<AppInfo> callback, final List<AppInfo> loaded, final int generation) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation == loadGeneration) {
                    callback.onAppsLoaded(loaded);
                }
            }
        });
    }

    private List<AppInfo> readApps() {
        PackageManager pm = context.getPackageManager();
        // Locked packages are read once per load into a set, so each app's lookup is quick.
        Set<String> locked = new HashSet<>(new AppLockDao(context).getLockedPackages());
        Set<String> recent = recentPackages();
        List<AppInfo> result = new ArrayList<>();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String pkg = info.activityInfo.packageName;
            // The app's own launcher entry is left out of the list.
            if (pkg.equals(context.getPackageName())) {
                continue;
            }
            AppInfo app = new AppInfo();
            app.setPkgName(pkg);
            app.setLabel(String.valueOf(info.loadLabel(pm)));
            app.setApplicationInfo(info.activityInfo.applicationInfo);
            app.setLocked(locked.contains(pkg));
            app.setRecommended(RECOMMENDED.contains(pkg));
            app.setRecentlyUsed(recent.contains(pkg));
            // Locked wins over recent: an app that is both locked and used today gets weight 1.
            app.setWeight(app.isLocked() ? 1 : app.isRecentlyUsed() ? 2 : 3);
            result.add(app);
        }
        Collections.sort(result, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                // Weights are 1 to 3, so the subtraction cannot overflow; ties are sorted by label
                // ignoring case, so locked "Zoom" comes before recent "Alarm".
                return a.getWeight() != b.getWeight() ? a.getWeight() - b.getWeight()
                        : a.getLabel().compareToIgnoreCase(b.getLabel());
            }
        });
        return result;
    }

    private Set<String> recentPackages() {
        Set<String> recent = new HashSet<>();
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // With no usage-stats service the set stays empty, and every app is weighted 1 or 3.
        List<UsageStats> stats = usm == null ? null
                : usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - RECENT_MILLIS, now);
        if (stats != null) {
            for (UsageStats s : stats) {
                // Daily buckets can begin before the window, so each app's last use is checked
                // against the window again.
                if (s.getLastTimeUsed() >= now - RECENT_MILLIS) {
                    recent.add(s.getPackageName());
                }
            }
        }
        return recent;
    }

    /** The last loaded apps, or null before a load. */
    public List<AppInfo> getApps() {
        return apps;
    }

    /** Forgets the loaded apps. */
    public void reload(Context context) {
        this.context = context.getApplicationContext();
        // A load already running can still store its result here if no newer load or stopLoading()
        // has happened.
        apps = null;
    }

    /** Drops a load in progress: its result is not handed on. */
    public void stopLoading() {
        loadGeneration++;
    }

    public void release() {
        stopLoading();
        apps = null;
    }

    /** Starts the lock service, which watches the foreground app; reload first when asked. */
    public void lock(Context context, boolean reload) {
        if (reload) {
            reload(context);
        }
        context.startService(new Intent(context, PrivacyService.class));
    }
}
