/*
 * A single static timestamp is shared by all callers, so a tap on any view within the window makes
 * the next one count as fast.
 */
package com.ralsadex.applock.utils;

import android.os.SystemClock;

/** Tells a repeated tap within a short window from a new one. */
public class ClickUtils {
    private static long lastClickTime;

    public static boolean isFastClick() {
        return isFastClick(500L);
    }

    /** True when the previous tap was less than interval ms ago; every call counts as a tap. */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        // The first call ever returns false; with interval 500, taps at 1000 ms and 1300 ms return
        // false and then true.
        boolean fast = lastClickTime != 0 && now - lastClickTime < interval;
        lastClickTime = now;
        return fast;
    }
}
