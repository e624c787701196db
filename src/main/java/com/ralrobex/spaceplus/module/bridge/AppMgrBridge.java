/*
 * Keeps a process-wide static list of installed non-system packages with their APK sizes.
 * loadApps() tells listeners it is starting, rebuilds the list from PackageManager, registers a
 * package receiver on the application context, and hands each listener a copy. After that,
 * PackageReceiver adds or removes entries as packages come and go and tells the listeners each
 * time. apps is locked on every access, so counts and sums always see a whole list.
 */
package com.ralrobex.spaceplus.module.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralrobex.spaceplus.app.CleanApplication;
import com.ralrobex.spaceplus.appmgr.appmanager.AppListListener;
import com.ralrobex.spaceplus.appmgr.appmanager.bean.InstalledPackageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The installed (non-system) apps for the Home tab: loads the list, follows installs and removals
 * and tells the listeners.
 */
public class AppMgrBridge {
    /**
     * Callbacks loop over a copy, so a listener may add or remove itself during a callback without
     * a ConcurrentModificationException.
     */
    private static final List<AppListListener> listeners = new ArrayList<>();
    private static final List<InstalledPackageInfo> apps = new ArrayList<>();
    private static BroadcastReceiver packageReceiver;
    private static Context registeredOn;

    public static void addListener(AppListListener listener) {
        // Duplicates are ignored, so each listener is called once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(AppListListener listener) {
        listeners.remove(listener);
    }

    public static void loadApps() {
        Context context = CleanApplication.getAppContext();
        for (AppListListener l : new ArrayList<>(listeners)) {
            l.onLoadStart();
        }
        PackageManager pm = context.getPackageManager();
        List<InstalledPackageInfo> loaded = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            // Only packages without FLAG_SYSTEM are kept; updated system apps keep that flag, so
            // they are left out too.
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                loaded.add(toInfo(info.packageName, info.applicationInfo));
            }
        }
        // The new list is built outside the lock and swapped in under it, so readers never see a
        // half-filled list.
        synchronized (apps) {
            apps.clear();
            apps.addAll(loaded);
        }
        // The receiver is registered once per context; later calls with the same application
        // context reuse it.
        if (packageReceiver == null || registeredOn != context) {
            registeredOn = context;
            packageReceiver = new PackageReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            context.registerReceiver(packageReceiver, filter);
        }
        for (AppListListener l : new ArrayList<>(listeners)) {
            // Each listener gets its own copy, so changing it touches neither the shared list nor
            // other listeners' copies.
            l.onAppListLoaded(new ArrayList<>(loaded));
        }
    }

    private static InstalledPackageInfo toInfo(String pkg, ApplicationInfo ai) {
        long size = 0;
        if (ai != null && ai.sourceDir != null) {
            // Size counts only the file at sourceDir, in bytes; File.length() gives 0 when the
            // file can't be read.
            size = new File(ai.sourceDir).length();
        }
        return new InstalledPackageInfo(pkg, size);
    }

    public static int getAppCount() {
        synchronized (apps) {
            return apps.size();
        }
    }

    /** Sum of the apps' package sizes, in bytes. */
    public static long getAppsMemorySize() {
        long total = 0;
        synchronized (apps) {
            for (InstalledPackageInfo info : apps) {
                total += info.size;
            }
        }
        return total;
    }

    private static class PackageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getData() == null) {
                return;
            }
            String pkg = intent.getData().getSchemeSpecificPart();
            InstalledPackageInfo info;
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                ApplicationInfo ai = null;
                try {
                    ai = context.getPackageManager().getApplicationInfo(pkg, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    // gone again
                }
                // If the package is gone before the lookup, ai stays null and the entry is added
                // with size 0.
                info = toInfo(pkg, ai);
                synchronized (apps) {
                    apps.add(info);
                }
                for (AppListListener l : new ArrayList<>(listeners)) {
                    l.onAppAdded(info);
                }
            } else {
                // Listeners get only the package name; size is 0 because the package has been
                // removed.
                info = new InstalledPackageInfo(pkg, 0);
                synchronized (apps) {
                    // Walks backwards so that removing index i does not shift entries still to be
                    // checked, and every entry with that name is removed.
                    for (int i = apps.size() - 1; i >= 0; i--) {
                        if (apps.get(i).packageName.equals(pkg)) {
                            apps.remove(i);
                        }
                    }
                }
                for (AppListListener l : new ArrayList<>(listeners)) {
                    l.onAppRemoved(info);
                }
            }
        }
    }
}
