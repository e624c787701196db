/*
 * Static clock helpers. All of them read System.currentTimeMillis through getNowTime, giving
 * today's date as a string and a ten-minute window that ends now.
 */
package com.ralrobex.spaceplus.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times of the app's daily counters.
 */
public final class DateUtils {
    /** Length of the quiet window that ends now. */
    static final long QUIET_WINDOW_MS = 10 * 60 * 1000L;

    private DateUtils() {
    }

    public static long getNowTime() {
        // The single clock source here; the methods below go through it.
        return System.currentTimeMillis();
    }

    /** Today as yyyyMMdd. */
    public static String getToday() {
        // Locale.US keeps the digits ASCII on any device locale. A new formatter per call avoids
        // sharing SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(getNowTime()));
    }

    /** Start of the quiet window: the last ten minutes. */
    public static long getQuietStart() {
        // 10 × 60 × 1000 = 600000 ms before now. Each getter reads the clock separately, so a
        // start and an end taken by two calls can differ by a few milliseconds.
        return getNowTime() - QUIET_WINDOW_MS;
    }

    /** End of the quiet window: now. */
    public static long getQuietEnd() {
        return getNowTime();
    }
}
