/*
 * Interstitial adapter contract: requestInterstitialAd starts a load whose outcome reaches the
 * given listener, after which isLoaded and showInterstitial act on the loaded ad.
 */
package com.zalvilor.android.adsdk.ads.mediator.iadapter;

import android.app.Activity;
import android.os.Bundle;

import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;

/**
 * 功能描述: 插屏广告规范接口
 */


public interface InterstitialAdapter extends  AdAdapter{

    void requestInterstitialAd(Activity activity, HawkAdapterListener listener,
                               Bundle config, HawkAdRequest request, Bundle extras);

    void showInterstitial();

    boolean isLoaded();

}
