/*
 * Immutable record of a page view or action, rendered as flat JSON with eventname "space_page" and
 * the four or five fields given.
 */
package com.ralrobex.spaceplus.base.utils.analytics.bean;

import com.ralrobex.spaceplus.base.utils.analytics.AnalyticsEvent;
import com.ralsadex.framework.log.NLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event "space_page": a page shown or an action on it. entry is where the user came from, page
 * the page id, action the action id and type the kind of record; content is optional.
 */
public class PageEvent extends AnalyticsEvent {
    public final String entry;
    public final String page;
    public final String action;
    public final String type;
    public final String content;

    /**
     * The four-argument form leaves content null, and a null content key is then missing from the
     * JSON.
     */
    public PageEvent(String entry, String page, String action, String type) {
        this(entry, page, action, type, null);
    }

    public PageEvent(String entry, String page, String action, String type, String content) {
        this.entry = entry;
        this.page = page;
        this.action = action;
        this.type = type;
        this.content = content;
    }

    @Override
    public String toJson() {
        // Example: entry "home", page "clean", action "show", type "1" with no content gives
        // {"eventname":"space_page","entry":"home","page":"clean","action":"show","type":"1"}.
        JSONObject object = new JSONObject();
        try {
            object.put("eventname", "space_page");
            object.put("entry", entry);
            object.put("page", page);
            object.put("action", action);
            object.put("type", type);
            object.put("content", content);
        } catch (JSONException e) {
            // The error is only logged; the keys put before the failure are still returned.
            NLog.printStackTrace(e);
        }
        return object.toString();
    }
}
