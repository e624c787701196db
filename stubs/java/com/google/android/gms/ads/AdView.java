/*
 * Stand-in for Google Mobile Ads (not served): only the members this app calls. Fill comes from
 * the local ad server stand-in through stubs.ads.StubAdNetwork; answers reach the same listener
 * calls as the real SDK.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;

import stubs.ads.StubAdNetwork;

/** Banner: shows the filled ad's headline. */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public void loadAd(AdRequest request) {
        if (adUnitId == null || adSize == null) throw new IllegalStateException("ad unit id and size must be set");
        StubAdNetwork.fetch("admob", adUnitId, new StubAdNetwork.Callback() {
            @Override
            public void onResult(int result, JSONObject ad) {
                // With no listener the fill is dropped and nothing is shown; the SDK shows the
                // banner either way.
                if (destroyed || adListener == null) return;
                if (result == StubAdNetwork.FILLED) {
                    removeAllViews();
                    TextView text = new TextView(getContext());
                    text.setText(ad.optString("headline"));
                    addView(text);
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(result == StubAdNetwork.NO_FILL
                            ? AdRequest.ERROR_CODE_NO_FILL : AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    public void destroy() { destroyed = true; removeAllViews(); }

    /**
     * Both do nothing here; the SDK pauses and resumes the banner's refresh and web content.
     */
    public void pause() { }

    public void resume() { }
}
