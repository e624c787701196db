/*
 * Formats a time as a calendar day.
 */
package com.ralrobex.spaceplus.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text.
 */
public final class DateFormatUtils {
    private DateFormatUtils() {
    }

    /** The day of the time as yyyy-MM-dd. */
    public static String formatDate(long timeMillis) {
        // Locale.US keeps the digits Western in every app language; the device's default time zone
        // decides which day it is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timeMillis));
    }
}
