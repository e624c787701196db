/*
 * Keeps the one running Application in a static so code without a Context can reach it; until
 * onCreate has run, all three getters return null.
 */
package com.ralsadex.mig.commonframework.base;

import android.app.Application;
import android.content.Context;

/**
 * Root of the application chain: FrameworkApp, BaseApplication, CleanApplication and
 * SpaceApplication are one running Application, and every context getter returns it.
 */
public class FrameworkApp extends Application {
    private static FrameworkApp sInstance;

    @Override
    public void onCreate() {
        // Assigned before super.onCreate, so the getters already work for anything that runs
        // during the rest of startup.
        sInstance = this;
        super.onCreate();
    }

    public static Context getContext() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance;
    }

    protected static FrameworkApp app() {
        return sInstance;
    }
}
