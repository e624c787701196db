/*
 * Compares the destination class name against the lockable activities listed in
 * AppLockActivityCallbacks, after first excluding moves that start inside the app lock package.
 */
package com.ralsadex.applock.config;

import com.ralsadex.applock.AppLockActivityCallbacks;

/**
 * Decides whether moving from one of the app's screens to another must pass the lock: entering a
 * lockable app-lock screen from a screen outside the app lock.
 */
public class LockedActivityMatcher {
    private static final String APPLOCK_PACKAGE = "com.ralsadex.applock";

    public static boolean shouldLock(String fromClassName, String toClassName) {
        // A null origin, or one already inside the app lock package, never asks for the lock.
        if (fromClassName == null || fromClassName.startsWith(APPLOCK_PACKAGE)) {
            return false;
        }
        for (Class cls : AppLockActivityCallbacks.lockableActivities) {
            if (cls.getName().equals(toClassName)) {
                return true;
            }
        }
        return false;
    }
}
