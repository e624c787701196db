/*
 * Failed-load event: the shared platform fields plus the errorCode the platform gave.
 */
package com.zalvilor.android.adsdk.ads.data.event;

public class FailedLoadReport extends EventReport {
    public FailedLoadReport(int platformId, int errorCode, String spaceId, String unitId, String sessionId, int adType) {
        super("failedLoad");
        platform(platformId, spaceId, unitId, sessionId, adType);
        put("errorCode", errorCode);
    }
}
