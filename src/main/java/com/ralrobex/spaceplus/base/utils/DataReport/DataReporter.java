/*
 * Eagerly created singleton that turns an AnalyticsEvent into JSON and passes the string to the
 * tracker's upload. reportCleanSize builds its event inline as an anonymous AnalyticsEvent.
 */
package com.ralrobex.spaceplus.base.utils.DataReport;

import com.ralrobex.spaceplus.base.utils.analytics.AnalyticsEvent;
import com.ralsadex.framework.log.NLog;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.backend.Tracker;

/**
 * The in-house data report: each event's JSON is handed to the upload back end.
 */
public class DataReporter {
    private static final DataReporter INSTANCE = new DataReporter();

    public static DataReporter getInstance() {
        return INSTANCE;
    }

    public void report(AnalyticsEvent event) {
        // A null event is dropped without a sound, as is an event whose toJson gives null.
        if (event == null) {
            return;
        }
        String json = event.toJson();
        if (json != null) {
            Tracker.getDefault().upload(json);
        }
    }

    /** Event "space_cleansize": a size in bytes that the cleaner can free. */
    public static void reportCleanSize(final long size) {
        // The anonymous class captures size, which is why the parameter is final.
        getInstance().report(new AnalyticsEvent() {
            @Override
            public String toJson() {
                JSONObject object = new JSONObject();
                try {
                    object.put("eventname", "space_cleansize");
                    // The size is sent as a decimal string, e.g. 1048576 becomes "1048576".
                    object.put("size", String.valueOf(size));
                } catch (JSONException e) {
                    NLog.printStackTrace(e);
                }
                return object.toString();
            }
        });
    }
}
