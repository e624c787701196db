/*
 * Load-success event: the shared platform fields plus loadTime, stored as given with no unit
 * conversion.
 */
package com.zalvilor.android.adsdk.ads.data.event;

public class LoadSuccessReport extends EventReport {
    public LoadSuccessReport(int platformId, String spaceId, String unitId, String sessionId, long loadTime, int adType) {
        super("loadSuccess");
        platform(platformId, spaceId, unitId, sessionId, adType);
        put("loadTime", loadTime);
    }
}
