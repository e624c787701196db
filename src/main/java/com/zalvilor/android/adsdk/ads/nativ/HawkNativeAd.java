/*
 * Immutable snapshot of a native ad; every field is read once from the JSON object given to the
 * constructor.
 */
package com.zalvilor.android.adsdk.ads.nativ;

import org.json.JSONObject;

/**
 * A native ad served by the in-house ad server (fuseType 2): the fields of its JSON answer.
 */
public class HawkNativeAd {
    public final String title;
    public final String body;
    public final String callToAction;
    public final String iconUrl;
    public final String coverUrl;
    public final String clickUrl;

    public HawkNativeAd(JSONObject json) {
        // optString gives an empty string rather than null for a missing key. Note that the
        // call-to-action text comes from the key cta.
        title = json.optString("title");
        body = json.optString("body");
        callToAction = json.optString("cta");
        iconUrl = json.optString("iconUrl");
        coverUrl = json.optString("coverUrl");
        clickUrl = json.optString("clickUrl");
    }
}
