/*
 * Builds one JSON object per event: the protected constructor stamps the event name and the
 * creation time in milliseconds, platform adds the fields shared by platform events, and each
 * subclass then adds its own extra fields.
 */
package com.zalvilor.android.adsdk.ads.data.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event the SDK sends to the report server (repoUrl). The public constructor is the
 * placement request count; the subclasses are the per-platform events of one load.
 */
public class EventReport {
    protected final JSONObject json = new JSONObject();

    public EventReport(int adType, JSONObject data, String placementKey, int count) {
        // The placement count event is named "space", and its spaceId holds the placement key.
        this("space");
        put("adType", adType);
        put("data", data);
        put("spaceId", placementKey);
        put("count", count);
    }

    protected EventReport(String event) {
        put("event", event);
        put("time", System.currentTimeMillis());
    }

    protected void put(String key, Object value) {
        try {
            // Null is stored as JSONObject.NULL so the key stays present; org.json's put with a
            // null value would remove the key instead.
            json.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            // keys are plain names: cannot happen
        }
    }

    public String getEvent() {
        return json.optString("event");
    }

    public JSONObject toJson() {
        // Returns the live object, not a copy, so later changes through it change the report.
        return json;
    }

    /**
     * The fields every platform event carries.
     */
    protected void platform(int platformId, String spaceId, String unitId, String sessionId, int adType) {
        put("sdkId", platformId);
        put("spaceId", spaceId);
        put("unitId", unitId);
        put("ssnId", sessionId);
        put("adType", adType);
    }
}
