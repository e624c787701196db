/*
 * The "request" event for one platform's ad, carrying only the shared platform fields.
 */
package com.zalvilor.android.adsdk.ads.data.event;

public class RequestReport extends EventReport {
    public RequestReport(int platformId, String spaceId, String unitId, String sessionId, int adType) {
        super("request");
        platform(platformId, spaceId, unitId, sessionId, adType);
    }
}
