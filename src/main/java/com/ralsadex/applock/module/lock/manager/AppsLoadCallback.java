/*
 * Loaders deliver their results through this from a posted main-thread task.
 */
package com.ralsadex.applock.module.lock.manager;

import java.util.List;

/** Receives the loaded apps on the main thread. */
public interface AppsLoadCallback<T> {
    void onAppsLoaded(List<T> apps);
}
