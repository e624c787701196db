/*
 * The "opened" event for one platform's ad, carrying only the shared platform fields.
 */
package com.zalvilor.android.adsdk.ads.data.event;

public class OpenedReport extends EventReport {
    public OpenedReport(int platformId, String spaceId, String unitId, String sessionId, int adType) {
        super("opened");
        platform(platformId, spaceId, unitId, sessionId, adType);
    }
}
