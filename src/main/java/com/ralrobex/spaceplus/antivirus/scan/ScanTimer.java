/*
 * Holds the duration of the last app scan in one static field that the whole process shares.
 */
package com.ralrobex.spaceplus.antivirus.scan;

/**
 * Duration in ms of the last app scan, as reported with the scan events.
 */
public class ScanTimer {
    public static long scanTime;
}
