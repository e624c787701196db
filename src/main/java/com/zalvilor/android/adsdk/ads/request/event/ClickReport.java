/*
 * Passes its arguments to the shared click report with the platform id turned to text, so a null
 * id is sent as the string null.
 */
package com.zalvilor.android.adsdk.ads.request.event;

/**
 * The interstitial form of {@link com.zalvilor.android.adsdk.ads.data.event.ClickReport}: unit id and
 * the platform entry's id.
 */
public class ClickReport extends com.zalvilor.android.adsdk.ads.data.event.ClickReport {
    public ClickReport(int sdkType, String unitId, Integer platformId, String sessionId, int adType) {
        super(sdkType, unitId, String.valueOf(platformId), sessionId, adType);
    }
}
