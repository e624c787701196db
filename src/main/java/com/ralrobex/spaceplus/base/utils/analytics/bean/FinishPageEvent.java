/*
 * Immutable record of a result-page card event, rendered as flat JSON under the event name
 * "space_finishpage".
 */
package com.ralrobex.spaceplus.base.utils.analytics.bean;

import com.ralrobex.spaceplus.base.utils.analytics.AnalyticsEvent;
import com.ralsadex.framework.log.NLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event "space_finishpage": a card on a result page shown or clicked (action), with the card's
 * content id and code.
 */
public class FinishPageEvent extends AnalyticsEvent {
    public final String entry;
    public final String page;
    public final String contentId;
    public final String action;
    /**
     * Numeric card code; it is sent as a string.
     */
    public final int code;

    public FinishPageEvent(String entry, String page, String contentId, String action, int code) {
        this.entry = entry;
        this.page = page;
        this.contentId = contentId;
        this.action = action;
        this.code = code;
    }

    @Override
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("eventname", "space_finishpage");
            // A null value removes the key in Android's JSONObject.put, so null fields are left
            // out of the JSON.
            object.put("entry", entry);
            object.put("page", page);
            // The JSON key is "content", while the field is named contentId.
            object.put("content", contentId);
            object.put("action", action);
            // Stringified, so code 3 is sent as "3", not as a number.
            object.put("code", String.valueOf(code));
        } catch (JSONException e) {
            // On failure the trace is logged and the partly filled object is still returned.
            NLog.printStackTrace(e);
        }
        return object.toString();
    }
}
