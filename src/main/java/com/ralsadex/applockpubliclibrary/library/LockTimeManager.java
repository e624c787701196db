/*
 * A lazily created singleton that reads and writes the relock time through AppSettings, using the
 * application context, and passes unlock window classes on to LockWindowManager. getLockTime and
 * getRelockTime return the same stored value.
 */
package com.ralsadex.applockpubliclibrary.library;

import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralsadex.applockpubliclibrary.library.config.AppSettings;
import com.ralsadex.applockpubliclibrary.library.module.unlock.control.LockWindowManager;

import android.content.Context;

/**
 * The relock time and the unlock screens (windows over other apps, activities over the app's own).
 */
public class LockTimeManager {
    private static LockTimeManager instance;

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public static synchronized LockTimeManager getInstance() {
        if (instance == null) {
            instance = new LockTimeManager();
        }
        return instance;
    }

    private AppSettings settings() {
        return AppSettings.getInstance(SpaceApplication.getAppContext());
    }

    public long getRelockTime() {
        return settings().getExitTime();
    }

    public long getLockTime() {
        return getRelockTime();
    }

    public void setRelockTime(long time) {
        settings().setExitTime(time);
    }

    /** The relock tip is shown unless apps relock at once. */
    public boolean isTipEnabled() {
        // Any nonzero value counts, including -1, relock when the screen goes off.
        return getRelockTime() != 0;
    }

    public void initUnlockWindows(Context context, Class<?>... windowClasses) {
        LockWindowManager.getInstance(context).registerWindows(windowClasses);
    }

    /** Registers the unlock windows among the given classes (those marked with UnlockWindow). */
    public void setUnlockClasses(Class<?>... classes) {
        // Same as initUnlockWindows, but it uses the application context, so callers need none of
        // their own.
        initUnlockWindows(SpaceApplication.getAppContext(), classes);
    }
}
