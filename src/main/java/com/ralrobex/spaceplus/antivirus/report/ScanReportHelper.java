/*
 * Reports a PageEvent for the folding of the scan page, tagged with the current entry from
 * AntivirusActivity.getFunEntry.
 */
package com.ralrobex.spaceplus.antivirus.report;

import com.ralrobex.spaceplus.antivirus.AntivirusActivity;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.analytics.bean.PageEvent;

/**
 * Scan page event: the result list was folded to its header.
 */
public class ScanReportHelper {
    public static void reportCollapsed() {
        DataReporter.getInstance().report(new PageEvent("6001", AntivirusActivity.getFunEntry(), "3", "2"));
    }
}
