/*
 * Sends page analytics events through DataReporter, taking the entry from
 * AntivirusActivity.getPageEntry and always passing "2" as the last PageEvent argument.
 */
package com.ralrobex.spaceplus.antivirus.bean;

import com.ralrobex.spaceplus.antivirus.AntivirusActivity;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.analytics.bean.PageEvent;
import com.ralsadex.framework.log.NLog;

public class AntivirusPageReporter {
    /**
     * 扫描结果页
     */
    public static void reportResultPage(String action) {
        // Uses the activity's function entry as the page id and logs it every time, whereas
        // reportPageAction takes the page from its caller.
        String pageId = AntivirusActivity.getFunEntry();
        NLog.e("---->>", "病毒结果页页面埋点 :pageId : " + pageId + "action : " + action);
        PageEvent pageEvent = new PageEvent(AntivirusActivity.getPageEntry(), pageId, action, "2");
        DataReporter.getInstance().report(pageEvent);
    }

    public static void reportPageAction(String action, String page) {
        PageEvent pageEvent = new PageEvent(AntivirusActivity.getPageEntry(), page, action, "2");
        DataReporter.getInstance().report(pageEvent);
    }

}
