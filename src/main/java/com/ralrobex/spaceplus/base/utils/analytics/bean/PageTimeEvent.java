/*
 * Immutable record of how long a page stayed on screen, rendered as flat JSON with eventname
 * "space_pagetime".
 */
package com.ralrobex.spaceplus.base.utils.analytics.bean;

import com.ralrobex.spaceplus.base.utils.analytics.AnalyticsEvent;
import com.ralsadex.framework.log.NLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event "space_pagetime": how long a page stayed on screen.
 */
public class PageTimeEvent extends AnalyticsEvent {
    public final String entry;
    public final String page;
    /**
     * Taken and sent as the given string; no unit or number conversion happens here.
     */
    public final String staytime;

    public PageTimeEvent(String entry, String page, String staytime) {
        this.entry = entry;
        this.page = page;
        this.staytime = staytime;
    }

    @Override
    public String toJson() {
        JSONObject object = new JSONObject();
        // Null fields drop their keys. Example: entry "home", page "clean", staytime "1500" gives
        // those three keys plus the event name.
        try {
            object.put("eventname", "space_pagetime");
            object.put("entry", entry);
            object.put("page", page);
            object.put("staytime", staytime);
        } catch (JSONException e) {
            NLog.printStackTrace(e);
        }
        return object.toString();
    }
}
