/*
 * Analytics event holding five strings fixed at construction; toJson writes them under lower-case
 * keys beside the constant eventname. Nothing is checked, and the object never changes after it is
 * built.
 */
package com.ralrobex.spaceplus.junk.sysclean.event;

import com.ralrobex.spaceplus.base.utils.analytics.AnalyticsEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event "space_subsidiary": the accessibility permission asked for by a page (scene) and what the
 * user did (action).
 */
public class SpaceSubsidiaryEvent extends AnalyticsEvent {
    public final String scene;
    public final String action;
    public final String source;
    public final String content;
    public final String extra;

    public SpaceSubsidiaryEvent(String scene, String action, String source, String content, String extra) {
        this.scene = scene;
        this.action = action;
        this.source = source;
        this.content = content;
        this.extra = extra;
    }

    @Override
    public String toJson() {
        // Keys are written in a fixed order. org.json removes a key put with null instead of
        // storing null, so an event built with a null extra simply has no "extra". On a
        // JSONException the trace is printed and the partial object is returned.
        JSONObject object = new JSONObject();
        try {
            object.put("eventname", "space_subsidiary");
            object.put("scene", scene);
            object.put("action", action);
            object.put("source", source);
            object.put("content", content);
            object.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
