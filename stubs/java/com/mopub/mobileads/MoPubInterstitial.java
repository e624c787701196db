/*
 * Stand-in for the MoPub SDK (not served): only the members this app calls. Fill comes from the
 * local ad server stand-in through stubs.ads.StubAdNetwork; answers reach the same listener calls
 * as the real SDK.
 */
package com.mopub.mobileads;

import android.app.Activity;

import org.json.JSONObject;

import stubs.ads.StubAdNetwork;

public class MoPubInterstitial {
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;
    private boolean destroyed;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) { this.listener = listener; }

    public void setTesting(boolean testing) { }

    /**
     * Keywords are dropped here; the SDK sends them with the ad request for targeting.
     */
    public void setKeywords(String keywords) { }

    public void load() {
        if (adUnitId == null || adUnitId.isEmpty()) {
            if (listener != null) listener.onInterstitialFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
            return;
        }
        StubAdNetwork.fetch("mopub", adUnitId, new StubAdNetwork.Callback() {
            @Override
            public void onResult(int result, JSONObject ad) {
                if (destroyed) return;
                ready = result == StubAdNetwork.FILLED;
                if (listener == null) return;
                if (ready) listener.onInterstitialLoaded(MoPubInterstitial.this);
                else listener.onInterstitialFailed(MoPubInterstitial.this, result == StubAdNetwork.NO_FILL
                        ? MoPubErrorCode.NO_FILL : MoPubErrorCode.NO_CONNECTION);
            }
        });
    }

    public boolean isReady() { return ready; }

    /** Shows once. */
    public boolean show() {
        if (!ready) return false;
        ready = false;
        // Nothing appears and neither onInterstitialClicked nor onInterstitialDismissed ever
        // follows; the SDK shows a full-screen ad and reports its click and dismissal.
        if (listener != null) listener.onInterstitialShown(this);
        return true;
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
