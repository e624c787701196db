/*
 * Contract for a native ad source: load one ad, bind it to a view and later unbind it, and expose
 * the loaded ad and a digest string built from it.
 */
package com.zalvilor.android.adsdk.ads.nativ;

import android.content.Context;
import android.view.View;

import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;

import java.util.Map;

/**
 * A source of one native ad: the mediator over the network adapters, or the in-house server.
 */
public interface NativeAdPlatform {
    /**
     * ServerNativeAd returns true once its request is queued and reports the outcome later through
     * the listener.
     */
    boolean loadAd(Context context, Map params, Class<HawkNativeAdapter> clazz, HkNativeAdListener listener);

    void registerNativeAdView(View view);

    void registerNativeListener(HkNativeAdListener listener);

    void unregisterView();

    String getDigits();

    Object getAd();
}
