/*
 * Sends the result page event with code "26" through AntivirusPageReporter.
 */
package com.ralrobex.spaceplus.antivirus.report;

import com.ralrobex.spaceplus.antivirus.bean.AntivirusPageReporter;

/**
 * Result page event: the list was folded after every threat was dealt with.
 */
public class ResultReportHelper {
    public static void reportCollapsedResult() {
        AntivirusPageReporter.reportResultPage("26");
    }
}
