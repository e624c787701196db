/*
 * Analytics event carrying entry, page and stay time. report converts the long time to its decimal
 * string and sends the event through DataReporter, and toJson writes the three fields under the
 * fixed event name.
 */
package com.ralrobex.spaceplus.antivirus.bean;

import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.AnalyticsEvent;
import com.ralsadex.framework.log.NLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面停留时间埋点
 */
public class AntivirusPageTimeEvent extends AnalyticsEvent {
    public final String eventname = "space_pagetime";

    public String entry;
    public String page;
    public String staytime;

    public static void report(String entry, String page, long time) {
        AntivirusPageTimeEvent event = new AntivirusPageTimeEvent();
        event.entry = entry;
        event.page = page;
        // The value is sent as given, with no unit conversion.
        event.staytime = time + "";
        DataReporter.getInstance().report(event);
    }

    @Override
    public String toJson() {
        // A null entry or page drops that key, because org.json removes a mapping put with null. A
        // JSONException is logged only in debug builds, and the partial object is returned.
        JSONObject object = new JSONObject();
        try {
            object.put("eventname", eventname);
            object.put("entry", entry);
            object.put("page", page);
            object.put("staytime", staytime);
        } catch (JSONException e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return object.toString();
    }
}
