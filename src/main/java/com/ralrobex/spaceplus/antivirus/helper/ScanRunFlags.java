/*
 * One shared flag, set by ScanState.startScan and cleared by finishScan.
 */
package com.ralrobex.spaceplus.antivirus.helper;

/**
 * True while a scan page is scanning or showing its results.
 */
public class ScanRunFlags {
    public static boolean running = false;
}
