/*
 * Analytics event whose toJson writes a fixed event name with action, type, time and content. The
 * static report fills one with time "1" and empty content, then sends it through DataReporter.
 */
package com.ralrobex.spaceplus.antivirus.bean;

import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.analytics.AnalyticsEvent;
import com.ralsadex.framework.log.NLog;

import org.json.JSONObject;

public class AntivirusActionEvent extends AnalyticsEvent {
    public String action;
    public String type;
    public String time;
    public String content;

    @Override
    public String toJson() {
        JSONObject object = new JSONObject();
        // Any exception while filling the object is logged, not rethrown, so the partly built JSON
        // is still returned.
        try {

            object.put("eventname", "space_antivirus_more");
            object.put("action", action);
            object.put("type", type);
            object.put("time", time);
            object.put("content", content);
        } catch (Exception e) {
            NLog.printStackTrace(e);
        }
        return object.toString();
    }

    public static void report(String action, String type) {
        AntivirusActionEvent event = new AntivirusActionEvent();
        event.type = type;
        event.action = action;
        event.time = "1";
        event.content = "";
        DataReporter.getInstance().report(event);
    }
}
