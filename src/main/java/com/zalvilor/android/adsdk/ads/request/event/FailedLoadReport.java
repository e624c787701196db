/*
 * Passes the error code through to the shared failed-load report, with the platform id as text; a
 * null id is sent as the string null.
 */
package com.zalvilor.android.adsdk.ads.request.event;

/**
 * The interstitial form of {@link com.zalvilor.android.adsdk.ads.data.event.FailedLoadReport}.
 */
public class FailedLoadReport extends com.zalvilor.android.adsdk.ads.data.event.FailedLoadReport {
    public FailedLoadReport(int sdkType, int errorCode, String unitId, Integer platformId, String sessionId, int adType) {
        super(sdkType, errorCode, unitId, String.valueOf(platformId), sessionId, adType);
    }
}
