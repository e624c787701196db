/*
 * Stand-in for Google Mobile Ads (not served): only the members this app calls. Fill comes from
 * the local ad server stand-in through stubs.ads.StubAdNetwork; answers reach the same listener
 * calls as the real SDK.
 */
package com.google.android.gms.ads;

import android.content.Context;

import org.json.JSONObject;

import stubs.ads.StubAdNetwork;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public void loadAd(AdRequest request) {
        if (adUnitId == null) throw new IllegalStateException("ad unit id must be set");
        loaded = false;
        StubAdNetwork.fetch("admob", adUnitId, new StubAdNetwork.Callback() {
            @Override
            public void onResult(int result, JSONObject ad) {
                loaded = result == StubAdNetwork.FILLED;
                if (adListener == null) return;
                if (loaded) adListener.onAdLoaded();
                else adListener.onAdFailedToLoad(result == StubAdNetwork.NO_FILL
                        ? AdRequest.ERROR_CODE_NO_FILL : AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    public boolean isLoaded() { return loaded; }

    /** Shows once; the ad then counts as opened. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        // Nothing is displayed and onAdClosed never follows; the SDK opens a full-screen ad and
        // calls onAdClosed when the user dismisses it.
        if (adListener != null) adListener.onAdOpened();
    }
}
