/*
 * Passes the load time through unchanged to the shared load report, with the platform id as text;
 * a null id is sent as the string null.
 */
package com.zalvilor.android.adsdk.ads.request.event;

/**
 * The interstitial form of {@link com.zalvilor.android.adsdk.ads.data.event.LoadSuccessReport}.
 */
public class LoadSuccessReport extends com.zalvilor.android.adsdk.ads.data.event.LoadSuccessReport {
    public LoadSuccessReport(int sdkType, String unitId, Integer platformId, String sessionId, long loadTime, int adType) {
        super(sdkType, unitId, String.valueOf(platformId), sessionId, loadTime, adType);
    }
}
