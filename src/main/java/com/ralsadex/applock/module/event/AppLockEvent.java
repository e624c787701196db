/*
 * Holds one lock-list action and turns it into a flat JSON object for DataReporter. The static
 * report methods build the event and hand it over in a single call, so callers never construct it
 * themselves.
 */
package com.ralsadex.applock.module.event;

import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.analytics.AnalyticsEvent;
import com.ralsadex.framework.log.NLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event "applock_lock": an action on the lock list (1 lock, 2 unlock, 3 accept, 4/5 permission
 * granted/refused, 6/7 email skipped/set, 8 search, 9 settings) with the count it leaves and the
 * app's name; from the first-run guide or the list.
 */
public class AppLockEvent extends AnalyticsEvent {
    private final String action;
    private final String count;
    private final String name;
    private final boolean fromGuide;

    private AppLockEvent(String action, String count, String name, boolean fromGuide) {
        this.action = action;
        this.count = count;
        this.name = name;
        this.fromGuide = fromGuide;
    }

    public static void report(String action, String count, String name) {
        // The three-argument form marks the action as coming from the list.
        report(action, count, name, false);
    }

    public static void report(String action, String count, String name, boolean fromGuide) {
        DataReporter.getInstance().report(new AppLockEvent(action, count, name, fromGuide));
    }

    @Override
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("eventname", "applock_lock");
            object.put("action", action);
            object.put("count", count);
            // JSONObject drops a key whose value is null, so a null count or name is left out
            // instead of being written as null.
            object.put("name", name);
            object.put("from", fromGuide ? "guide" : "list");
        } catch (JSONException e) {
            // On failure, the keys already put are still returned.
            NLog.printStackTrace(e);
        }
        return object.toString();
    }
}
