/*
 * Wraps page and action ids in PageEvent objects under a fixed entry and hands them to
 * DataReporter.
 */
package com.ralsadex.applock.module.event;

import android.os.Build;

import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.analytics.bean.PageEvent;

/**
 * The app lock's page and action reports (page id, action id, record type), as the app's
 * in-house page events.
 */
public class EventReporter {
    /**
     * Every report sent from this class carries this entry value.
     */
    private static final String ENTRY = "applock";
    /** Record type of an action on a page; "1" is the page shown. */
    private static final String TYPE_ACTION = "2";

    public static void report(String page, String action) {
        // The two-argument forms set the record type to the action type, and report and reportPage
        // behave the same way.
        reportPage(page, action, TYPE_ACTION);
    }

    public static void report(String page, String action, String type) {
        reportPage(page, action, type);
    }

    public static void reportPage(String page, String action) {
        reportPage(page, action, TYPE_ACTION);
    }

    /**
     * The type string is passed through without checks, so "1", "2" or any other value reaches the
     * report.
     */
    public static void reportPage(String page, String action, String type) {
        DataReporter.getInstance().report(new PageEvent(ENTRY, page, action, type));
    }

    /** The page report with the system version as its content. */
    public static void reportPageWithExtra(String page, String action, String type) {
        DataReporter.getInstance().report(new PageEvent(ENTRY, page, action, type, Build.VERSION.RELEASE));
    }
}
