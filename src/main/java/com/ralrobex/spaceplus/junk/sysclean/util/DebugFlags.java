/*
 * Static helpers for the clean engine: a debug switch read once when the class loads, an
 * error-trail builder and a short-text match test.
 */
package com.ralrobex.spaceplus.junk.sysclean.util;

import com.ralrobex.spaceplus.base.utils.DebugUtils;

/**
 * Log switch and helpers of the system-cache clean engine.
 */
public class DebugFlags {
    public static final boolean DEBUG = DebugUtils.isDebug();

    /**
     * Appends "process:actionId:errorCode" to the trail, entries separated by ';'.
     */
    public static String appendErrorMessage(String message, int process, int actionId, int errorCode) {
        String entry = process + ":" + actionId + ":" + errorCode;
        // A null or empty trail starts fresh: (null, 2, 15, 3) gives "2:15:3", and then ("2:15:3",
        // 3, 7, 1) gives "2:15:3;3:7:1".
        return message == null || message.length() == 0 ? entry : message + ";" + entry;
    }

    /**
     * Texts of up to three characters also match inside longer labels, so their hits are
     * filtered to whole-text matches.
     */
    public static boolean needsExactMatch(String text) {
        // Length is counted after trim, so " ab " counts as 2; null never needs an exact match.
        return text != null && text.trim().length() <= 3;
    }
}
