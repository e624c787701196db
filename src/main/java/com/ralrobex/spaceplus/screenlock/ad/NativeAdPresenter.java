/*
 * Takes a cached native ad for a key, builds its view, adds it to a container and reports an
 * AdverEvent through DataReporter for each outcome. Nothing happens offline. A request event is
 * reported before the ad is obtained, and if no ad comes back the method returns with no further
 * event.
 */
package com.ralrobex.spaceplus.screenlock.ad;

import android.view.View;
import android.view.ViewGroup;

import com.ralrobex.spaceplus.ad.util.AdHelper;
import com.ralrobex.spaceplus.ad.adver.AdverEvent;
import com.ralrobex.spaceplus.ad.adver.ad.AdInfo;
import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.adver.ad.AdLoader;
import com.ralrobex.spaceplus.ad.adver.ad.AdSdkManager;
import com.ralrobex.spaceplus.adver.AdViewBuilder;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.zalvilor.android.adsdk.ads.HKNativeAd;
import com.ralsadex.framework.log.NLog;

public class NativeAdPresenter {
    private static final String TAG = AdSdkManager.TAG;

    public static void showNativeAd(AdKey key, int layout, final int height, ViewGroup container) {
        if (!AdHelper.isNetworkConnected()) return;

        AdverEvent event = new AdverEvent("", "", "0008", "0,,", "1018013");
        DataReporter.getInstance().report(event);

        // A null result ends the call after only the request event.
        AdInfo adInfo = AdLoader.getInstance().obtainAd(key, "0");
        View adview = null;
        if (adInfo == null) return;
        // A build failure is logged only in debug builds and leaves adview null, which leads to
        // the failure report below.
        try {
            adview = AdViewBuilder.obtainAdView(SpaceApplication.getContext(),adInfo.nativeAd, layout, key);
        } catch (Exception e) {
            if (DebugUtils.isDebug()) {
                NLog.e(TAG, e.getMessage());
            }
        }
        if (adview == null || container == null) {
            // cacheCount 0 and a non-zero cacheCount report different result codes, both here and
            // on success.
            if (adInfo.cacheCount == 0) {
                event = new AdverEvent("", "0", "0003", "1,,a", "1018013");
                DataReporter.getInstance().report(event);
            } else {
                event = new AdverEvent("", "0", "00031", "1,,a", "1018013");
                DataReporter.getInstance().report(event);
            }
            return;
        }
        HKNativeAd hkNativeAd = adInfo.hkNativeAd;
        if (hkNativeAd != null) {
            // The view is added to fill the container in both directions and is then registered
            // with the ad object, after any earlier view has been unregistered from it.
            hkNativeAd.unregisterView();
            container.addView(adview,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            hkNativeAd.registerViewForInteraction(adview);
            if (adInfo.cacheCount == 0) {
                event = new AdverEvent("", "0", "0003", "0,,", "1018013");
                DataReporter.getInstance().report(event);
            } else {
                event = new AdverEvent("", "0", "00031", "0,,", "1018013");
                DataReporter.getInstance().report(event);
            }
        } else {
            // Without an HKNativeAd the view takes the container's default layout params and
            // reports its own event code.
            container.addView(adview);
            event = new AdverEvent("", "0", "0006", "0,,", "1018013");
            DataReporter.getInstance().report(event);
            if (DebugUtils.isDebug()) {
                NLog.i(TAG, "display hinews,event is %s", event.toJson().toString());
            }
        }
    }
}
