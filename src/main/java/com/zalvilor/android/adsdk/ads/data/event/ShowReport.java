/*
 * Show event: the shared platform fields plus an integer result, stored as given.
 */
package com.zalvilor.android.adsdk.ads.data.event;

public class ShowReport extends EventReport {
    public ShowReport(int platformId, String spaceId, String unitId, String sessionId, int adType, int result) {
        super("show");
        platform(platformId, spaceId, unitId, sessionId, adType);
        put("result", result);
    }
}
