/*
 * Keeps one process-wide list of setting-change callbacks and passes each notifyChanged call to
 * all of them, in registration order, on the caller's thread. Because the list is copy-on-write,
 * each loop walks a snapshot, so a callback added during a notification is first called in the
 * next round.
 */
package com.ralsadex.applockpubliclibrary.library.module.function.accessor;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands setting changes ("exitTime", "bOpen") on to the lock monitor.
 */
public class SettingsAccessor {

    public interface SettingsChangeCallback {
        void onSettingChanged(String name, String value, int type);
    }

    private static SettingsAccessor instance;
    private final List<SettingsChangeCallback> callbacks = new CopyOnWriteArrayList<>();

    public static synchronized SettingsAccessor getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsAccessor();
        }
        return instance;
    }

    /**
     * Duplicates are not filtered, so a callback registered twice is called twice per change.
     */
    public void registerCallback(SettingsChangeCallback callback) {
        callbacks.add(callback);
    }

    public void notifyChanged(String name, String value, int type) {
        for (SettingsChangeCallback callback : callbacks) {
            callback.onSettingChanged(name, value, type);
        }
    }
}
