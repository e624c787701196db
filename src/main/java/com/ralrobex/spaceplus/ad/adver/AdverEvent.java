/*
 * Describes one ad-layer analytics record. It serializes as a flat JSON object under the event
 * name "space_adver", with entry, page, action, result and ad id fields.
 */
package com.ralrobex.spaceplus.ad.adver;

import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.base.utils.analytics.AnalyticsEvent;

import org.json.JSONObject;

/**
 * Data report of the ad layer: on a page (pageId), an action code ("0000" SDK start, "0003"
 * shown, "00031" shown from cache, "0007" click, "0008" page view, ...) with its result
 * ("0,," or "1,,reason") and the ad's id.
 */
public class AdverEvent extends AnalyticsEvent {
    public final String entry;
    public final String pageId;
    public final String action;
    public final String result;
    public final String adId;

    /**
     * Gives an empty ad id, for actions not tied to one ad.
     */
    public AdverEvent(String entry, String pageId, String action, String result) {
        this(entry, pageId, action, result, "");
    }

    public AdverEvent(String entry, String pageId, String action, String result, String adId) {
        this.entry = entry;
        this.pageId = pageId;
        this.action = action;
        this.result = result;
        this.adId = adId;
    }

    /**
     * Returns an empty string for a null key, so a report can be built before a key is known.
     */
    public static String getAdIdByKey(AdKey key) {
        return key == null ? "" : key.getAdId();
    }

    @Override
    public String toJson() {
        JSONObject object = new JSONObject();
        // JSONObject.put declares a checked exception, hence the catch. On Android, a null field
        // value removes that key, so null fields are left out of the output.
        try {
            object.put("eventname", "space_adver");
            object.put("entry", entry);
            object.put("page", pageId);
            object.put("action", action);
            object.put("result", result);
            object.put("adid", adId);
        } catch (Exception e) {
            // plain keys: cannot happen
        }
        return object.toString();
    }
}
