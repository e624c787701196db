/*
 * Static wrappers over android.util.Log that build the message from its arguments before logging.
 * The Throwable forms log the exception's string with its stack trace, and printStackTrace uses
 * the fixed tag NLog.
 */
package com.ralsadex.framework.log;

import android.util.Log;

/**
 * Log front end. Messages with arguments are formatted with String.format ("%s").
 */
public final class NLog {
    private NLog() {
    }

    public static void v(String tag, String msg, Object... args) {
        Log.v(tag, format(msg, args));
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void printStackTrace(Throwable t) {
        Log.e("NLog", String.valueOf(t), t);
    }

    static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        // Without arguments the message is returned as is, so a literal % in a plain message is
        // never parsed.
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }
}
