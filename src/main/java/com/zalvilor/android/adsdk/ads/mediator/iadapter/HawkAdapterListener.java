/*
 * Callbacks through which an adapter reports its load result and user actions. Each call passes
 * the adapter itself, so one listener can serve several adapters.
 */
package com.zalvilor.android.adsdk.ads.mediator.iadapter;

/**
 * Events of a banner or interstitial adapter, each naming the adapter it comes from.
 */
public interface HawkAdapterListener<T extends AdAdapter> {
    void onAdLoaded(T adapter);

    void onAdFailedToLoad(T adapter, @ErrorCode int errorCode);

    void onAdOpened(T adapter);

    void onAdClosed(T adapter);

    void onAdLeftApplication(T adapter);

    void onAdClicked(T adapter);
}
