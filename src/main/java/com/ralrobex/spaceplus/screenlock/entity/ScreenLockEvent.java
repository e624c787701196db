/*
 * An immutable analytics event: the static report helper builds one and passes it to DataReporter,
 * which can serialize it with toJson. The status array is read by position, index 0 for charging
 * and index 1 for screen lock.
 */
package com.ralrobex.spaceplus.screenlock.entity;

import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.analytics.AnalyticsEvent;
import com.ralsadex.framework.log.NLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event "space_screenlock": an action on a screen lock page, with the two feature status codes
 * (charging, screen lock) from ScreenLockReporter, the time on the page and a detail.
 */
public class ScreenLockEvent extends AnalyticsEvent {
    public final String page;
    public final String action;
    public final String[] status;
    public final long duration;
    public final String desc;

    public ScreenLockEvent(String page, String action, String[] status, long duration, String desc) {
        this.page = page;
        this.action = action;
        this.status = status;
        this.duration = duration;
        this.desc = desc;
    }

    public static void report(String page, String action, String[] status, long duration, String desc) {
        DataReporter.getInstance().report(new ScreenLockEvent(page, action, status, duration, desc));
    }

    @Override
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("eventname", "space_screenlock");
            object.put("page", page);
            object.put("action", action);
            // With a null status array both keys get null; JSONObject.put with a null value
            // removes the key, so the JSON then has no charging or screenlock entry.
            object.put("charging", status == null ? null : status[0]);
            object.put("screenlock", status == null ? null : status[1]);
            // The duration is written as a string, so 1500 becomes "1500" rather than a JSON
            // number.
            object.put("duration", String.valueOf(duration));
            object.put("desc", desc);
        } catch (JSONException e) {
            // A JSONException is only logged, and the fields put before it still appear in the
            // returned string.
            NLog.printStackTrace(e);
        }
        return object.toString();
    }
}
