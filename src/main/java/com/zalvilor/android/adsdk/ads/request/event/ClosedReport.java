/*
 * Event named closed. The platform id is passed as text (a null id becomes the string null) and
 * the ad type is fixed at 4.
 */
package com.zalvilor.android.adsdk.ads.request.event;

import com.zalvilor.android.adsdk.ads.data.event.EventReport;

public class ClosedReport extends EventReport {
    public ClosedReport(int sdkType, String unitId, Integer platformId, String sessionId) {
        super("closed");
        platform(sdkType, unitId, String.valueOf(platformId), sessionId, 4);
    }
}
