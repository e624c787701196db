/*
 * Analytics event built from an action id and a texts string; toJson writes them into a JSON
 * object beside a fixed eventname.
 */
package com.ralrobex.spaceplus.junk.sysclean.event;

import com.ralrobex.spaceplus.base.utils.analytics.AnalyticsEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event "space_sysclean_node": an action whose node was not found, with the texts (and view ids)
 * the screen showed instead.
 */
public class NodeTextsEvent extends AnalyticsEvent {
    public final String actionId;
    public final String texts;

    public NodeTextsEvent(String actionId, String texts) {
        this.actionId = actionId;
        this.texts = texts;
    }

    @Override
    public String toJson() {
        // A JSONException only prints its trace, and the keys put before it are still returned. In
        // org.json a null value removes its key, so a null texts gives no "texts" entry.
        JSONObject object = new JSONObject();
        try {
            object.put("eventname", "space_sysclean_node");
            object.put("action", actionId);
            object.put("texts", texts);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
