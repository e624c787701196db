/*
 * Static log gate under a single tag. debug, info, warn and the message-only error reach logcat
 * only once open has been called. The three-argument error and the Throwable forms always log. The
 * remaining methods are aliases that route into these.
 */
package com.zalvilor.android.adsdk.ads.util;

import android.util.Log;

/**
 * SDK log. Messages go to logcat only after {@link #open()} (HkMobileAds.openLog); exceptions
 * are always logged.
 */
public class AdLog {
    private static final String TAG = "HkAdSdk";
    /**
     * Starts false and is only ever turned on; nothing here turns it off again.
     */
    private static boolean enabled = false;

    public static void open() {
        enabled = true;
    }

    private static String format(String msg, Object... args) {
        // Formatting happens only when arguments are given. A pattern that does not fit them falls
        // back to the raw text, so ("%d items", "x") logs %d items.
        if (args == null || args.length == 0) return msg;
        try {
            return String.format(msg, args);
        } catch (Exception e) {
            return msg;
        }
    }

    public static void debug(String msg, Object... args) {
        if (enabled) Log.d(TAG, format(msg, args));
    }

    public static void info(String msg, Object... args) {
        if (enabled) Log.i(TAG, format(msg, args));
    }

    public static void warn(String msg, Object... args) {
        if (enabled) Log.w(TAG, format(msg, args));
    }

    public static void error(String msg, Object... args) {
        if (enabled) Log.e(TAG, format(msg, args));
    }

    public static void error(String tag, String msg, Throwable t) {
        // Ignores the enabled flag, so it logs even before open.
        Log.e(TAG, tag + ": " + msg, t);
    }

    public static void hint(String msg) {
        info(msg);
    }

    public static void logInfo(String msg) {
        info(msg);
    }

    public static void logException(Throwable t) {
        Log.w(TAG, t);
    }

    public static void exception(Throwable t) {
        logException(t);
    }

    public static void printException(Throwable t) {
        logException(t);
    }

    public static void e(String tag, String msg) {
        // Goes through the gated error, so unlike the three-argument form it stays silent until
        // open is called.
        error(tag + ": " + msg);
    }

    public static void warnArgs(String tag, Object[] args) {
        warn(tag + ": " + java.util.Arrays.toString(args));
    }
}
