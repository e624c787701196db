/*
 * Clears both ScanStatsHelper flags, so each visit starts as neither safe nor scanned.
 */
package com.ralrobex.spaceplus.antivirus.stats;

/**
 * Starts a new visit's scan statistics.
 */
public class AntivirusStats {
    public static void init() {
        ScanStatsHelper.resultSafe = false;
        ScanStatsHelper.scanned = false;
    }
}
