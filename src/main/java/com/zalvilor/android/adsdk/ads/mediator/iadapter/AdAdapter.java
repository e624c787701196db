/*
 * Common adapter surface: which network an adapter stands for, whether it can be used, and its
 * teardown.
 */
package com.zalvilor.android.adsdk.ads.mediator.iadapter;

/**
 * Common surface of the banner and interstitial adapters.
 */
public interface AdAdapter {
    int getSdkType();

    String getSdkName();

    boolean isUseable();

    void onDestroy();
}
