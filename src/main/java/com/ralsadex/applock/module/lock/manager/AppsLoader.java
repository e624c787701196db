/*
 * LockManager loads these on a background thread and hands them to this callback.
 */
package com.ralsadex.applock.module.lock.manager;

import com.ralsadex.applockpubliclibrary.library.module.function.db.model.AppInfo;

/** Loads the apps that the lock list shows. */
public interface AppsLoader {
    void loadApps(AppsLoadCallback<AppInfo> callback);
}
