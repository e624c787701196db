/*
 * Sends app lock messages to NLog under the AppLock tag unless another tag is given; debug output
 * is written only in debug builds, and debug and print are aliases of log.
 */
package com.ralsadex.applock.utils;

import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralsadex.framework.log.NLog;

/** The app lock's debug log, written only in debug builds. */
public class LogUtils {
    private static final String TAG = "AppLock";

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        if (DebugUtils.isDebug()) {
            NLog.d(tag, "%s", message);
        }
    }

    public static void debug(String tag, String message) {
        log(tag, message);
    }

    public static void print(String tag, String message) {
        log(tag, message);
    }

    public static void logError(String message) {
        // There is no debug check here, so errors are logged in every build.
        NLog.e(TAG, "%s", message);
    }
}
