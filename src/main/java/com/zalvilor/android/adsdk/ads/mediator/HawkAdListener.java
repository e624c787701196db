/*
 * Six callbacks that carry no adapter argument; HawkAdListenerHelp maps the adapter-level events
 * onto them.
 */
package com.zalvilor.android.adsdk.ads.mediator;

/**
 * App-side listener of a mediated interstitial.
 */
public interface HawkAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClosed();

    void onAdLeftApplication();

    void onAdClicked();
}
