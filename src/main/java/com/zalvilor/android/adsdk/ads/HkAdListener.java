/*
 * Callback set for one interstitial's lifecycle, from the load result through to its close.
 */
package com.zalvilor.android.adsdk.ads;

/**
 * App listener of an interstitial (InterstitialController).
 */
public interface HkAdListener {
    void onAdLoaded();

    void onAdFailedLoad(int errorCode);

    void onAdShowed();

    void onAdOpen();

    void onAdClicked();

    void onAdClosed();
}
