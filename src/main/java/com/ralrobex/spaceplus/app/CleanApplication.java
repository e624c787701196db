/*
 * Adds a main-thread handler, tracker access and an in-memory junk-refresh flag on top of
 * BaseApplication.
 */
package com.ralrobex.spaceplus.app;

import android.os.Handler;
import android.os.Looper;

import com.ralsadex.mig.commonframework.base.BaseApplication;

import analytics.backend.Tracker;

/**
 * The cleaner's layer of the one running Application (see SpaceApplication).
 */
public class CleanApplication extends BaseApplication {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept only in memory, so the flag is false again in every new process.
     */
    private boolean needRefreshJunk;

    public static CleanApplication getInstance() {
        // The cast holds only while the running application is a CleanApplication, as
        // SpaceApplication is.
        return (CleanApplication) app();
    }

    /** A handler on the main thread. */
    public Handler getHandler() {
        return handler;
    }

    public Tracker getTracker() {
        return Tracker.getDefault();
    }

    public boolean isNeedRefreshJunk() {
        return needRefreshJunk;
    }

    public void setNeedRefreshJunk(boolean needRefreshJunk) {
        this.needRefreshJunk = needRefreshJunk;
    }
}
