/*
 * Two static flags, reset by AntivirusStats.init, record this visit's outcome for the whole
 * process until the next reset.
 */
package com.ralrobex.spaceplus.antivirus.stats;

/**
 * The outcome of this visit's scan: whether the result was safe and whether it was shown.
 */
public class ScanStatsHelper {
    /**
     * Stays false until setResultSafe(true); init puts it back to false.
     */
    public static boolean resultSafe;
    public static boolean scanned;

    public static void setResultSafe(boolean safe) {
        resultSafe = safe;
    }

    public static void markScanned(boolean value) {
        scanned = value;
    }
}
