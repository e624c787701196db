package com.zalvilor.android.adsdk.ads.mediator.iadapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkMediatorAdSize;

/**
 * 功能描述: banner广告规范接口
 */
public interface BannerAdapter extends  AdAdapter {
    /**
     * 请求banner广告
     *
     * @param config   平台相应code值。比如admob以adunit
     */
    void requestBannerAd(Context context, HawkAdapterListener listener,
                         Bundle config, HkMediatorAdSize size, HawkAdRequest request, Bundle extras);

    /***
     * 获取广告view
     * @return view for the ad
     */
    View getBannerView();
}
