/*
 * Static fields keep the result page's clicked card and its replay flag for the whole process, not
 * for one page instance.
 */
package com.ralrobex.spaceplus.antivirus.sdkwrapper;

/**
 * Result page state kept across a trip to another page: the clicked card position and whether its
 * animation is replayed on return.
 */
public class AntivirusSdkState {
    /**
     * -1 means no card has been clicked.
     */
    public static int clickedPosition = -1;
    public static boolean needReplay = false;
}
