/*
 * Divides a byte count by 1024 until it fits a unit, then writes the number and the unit into a
 * two-slot array the caller supplies, so no array is created per call.
 */
package com.ralrobex.spaceplus.util;

import java.util.Locale;

/**
 * Byte sizes for display: out[0] the number, out[1] the unit (B, KB, MB, GB, TB).
 */
public final class SizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private SizeFormatter() {
    }

    /**
     * E.g. 1536 gives {"1.5", "KB"}, 629145600 gives {"600", "MB"}: one decimal below 100,
     * none from 100 up, none for bytes.
     */
    public static void formatSize(long bytes, String[] out) {
        double value = Math.max(bytes, 0);
        int unit = 0;
        // The loop stops at TB, so larger sizes stay in TB. For example, 1048524 bytes is 1023.95
        // KB and shows as "1024" "KB", while 1048576 becomes "1.0" "MB".
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        out[0] = unit == 0 || value >= 100 ? String.format(Locale.US, "%.0f", value)
                : String.format(Locale.US, "%.1f", value);
        out[1] = UNITS[unit];
    }
}
