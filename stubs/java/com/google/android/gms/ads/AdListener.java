/*
 * Stand-in for Google Mobile Ads (not served): only the members this app calls. Fill comes from
 * the local ad server stand-in through stubs.ads.StubAdNetwork; answers reach the same listener
 * calls as the real SDK.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
