/*
 * A click event for one platform's ad, made of the shared platform fields under the event name
 * "click".
 */
package com.zalvilor.android.adsdk.ads.data.event;

public class ClickReport extends EventReport {
    public ClickReport(int platformId, String spaceId, String unitId, String sessionId, int adType) {
        super("click");
        platform(platformId, spaceId, unitId, sessionId, adType);
    }
}
