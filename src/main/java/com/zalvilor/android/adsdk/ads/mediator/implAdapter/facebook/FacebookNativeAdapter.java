/*
 * Wraps Facebook Audience Network native ads for the Hawk native-ad pipeline. loadNativeAdOfProxy
 * reads the placement id and test device ids from the extras map, then calls loadAd, which creates
 * a NativeAd with this adapter as its listener. The SDK calls back onAdLoaded, onError or
 * onAdClicked, and each forwards to the matching base-class notification.
 * registerViewForInteraction, unregisterView and generateDigits all act on the NativeAd created by
 * the latest loadAd.
 */
package com.zalvilor.android.adsdk.ads.mediator.implAdapter.facebook;

import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.zalvilor.android.adsdk.ads.util.AdLog;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.config.DigitsUtil;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;

import java.util.ArrayList;
import java.util.Map;

public class FacebookNativeAdapter extends HawkNativeAdapter implements AdListener {
    private NativeAd mNativeAd;
    private Context mContext;
    private String mPlacementId;
    private Map mExtras;
    private String errorCodeUrl = "https://developers.facebook.com/docs/audience-network/testing 中错误码部分 (此网站需翻墙)";
    int mRequestAdSize = 1;// 最多广告数

    @Override
    protected boolean loadNativeAdOfProxy(Context context, Map map) {
        // Every call replaces the context and extras, so each load uses the map it is given.
        mContext = context;
        mExtras = map;
        mPlacementId = (String) mExtras.get("placementid");
        mRequestAdSize = 1;
        ArrayList deviceIds = (ArrayList) mExtras.get("deviceIds");
        // Ids stored under deviceIds are registered as test devices before the request is made.
        AdSettings.addTestDevices(deviceIds);
        if (loadAd()) return true;
        return false;
    }

    public boolean loadAd() {
        boolean loadSuccess = true;
        try {
            // Each load builds a fresh NativeAd, so later view calls act on this latest instance.
            mNativeAd = new NativeAd(mContext, mPlacementId);
            mNativeAd.setAdListener(this);
            mNativeAd.loadAd();
        } catch (Exception ex) {
            AdLog.logException(ex);
            // A false result tells the caller the request never started. The failure is also
            // reported right away.
            loadSuccess = false;
            notifyNativeAdFailed(AdError.INTERNAL_ERROR_CODE);
        }
        return loadSuccess;
    }

    @Override
    public boolean registerViewForInteraction(View view) {
        boolean shown = false;
        // For a non-null view, loadAd must already have run, because mNativeAd is dereferenced
        // directly.
        if (view == null) {
            shown = false;
        } else {
            mNativeAd.registerViewForInteraction(view);
            shown = true;
        }
        return shown;
    }

    @Override
    public void unregisterView() {
        mNativeAd.unregisterView();
    }

    @Override
    public Object getHawkNativeAd() {
        return mNativeAd;
    }

    @Override
    public HawkAdPlatform.NativePlatForms getPlatForm() {
        return HawkAdPlatform.NativePlatForms.FACEBOOK;
    }

    @Override
    public String getSdkName() {
        return HawkAdPlatform.NativePlatForms.FACEBOOK.name();
    }

    @Override
    public String generateDigits() {
        // Returns null before any load. Otherwise the value of i() is turned into a string and
        // digested.
        return mNativeAd != null ? DigitsUtil.digest(mNativeAd.i() + "") : null;
    }

    @Override
    public boolean isUseable() {
        return NativeAd.class != null;
    }

    /**
     * Maps Facebook codes to Hawk codes: 1001 becomes no fill, 1002 and 2000 become invalid
     * request, and 1000 becomes network error. Any other code gives 0. For example, code 1002 logs
     * the warning and returns ERROR_CODE_INVALID_REQUEST.
     */
    private int convertErrorCode(AdError error) {
        int hawkErrorCode = 0;
        String errorMsg = error.getErrorMessage();
        if (error != null) {
            int facebookError = error.getErrorCode();
            AdLog.warn(getSdkName() + "平台广告加载失败, 错误码 : " + facebookError + "错误信息：" + errorMsg + " 可以参考 " + errorCodeUrl);
            switch (facebookError) {
                case 1001:
                    hawkErrorCode = ErrorCode.ERROR_CODE_NO_FILL;
                    break;
                case 2000:
                    hawkErrorCode = ErrorCode.ERROR_CODE_INVALID_REQUEST;
                    break;
                case 1002:
                    hawkErrorCode = ErrorCode.ERROR_CODE_INVALID_REQUEST;
                    break;
                case 1000:
                    hawkErrorCode = ErrorCode.ERROR_CODE_NETWORK_ERROR;
                    break;
            }
        }
        return hawkErrorCode;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        notifyNativeAdLoaded();
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // The raw Facebook code is passed on as given, without going through convertErrorCode.
        notifyNativeAdFailed(error.getErrorCode());
    }

    @Override
    public void onAdClicked(Ad ad) {
        notifyNativeAdClick(this);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        AdLog.debug("facebook onLoggingImpression ");
    }
}
