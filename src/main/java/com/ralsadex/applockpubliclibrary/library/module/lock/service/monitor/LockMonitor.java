/*
 * An implementation receives its Context only through onCreate; onStart and onDestroy take none.
 */
package com.ralsadex.applockpubliclibrary.library.module.lock.service.monitor;

import android.content.Context;

/** What PrivacyService drives: created once, checked on each tick, destroyed with the service. */
public interface LockMonitor {
    void onCreate(Context context);

    void onStart();

    void onDestroy();
}
