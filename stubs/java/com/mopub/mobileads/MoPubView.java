/*
 * Stand-in for the MoPub SDK (not served): only the members this app calls. Fill comes from the
 * local ad server stand-in through stubs.ads.StubAdNetwork; answers reach the same listener calls
 * as the real SDK.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.location.Location;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;

import stubs.ads.StubAdNetwork;

/** Banner: shows the filled ad's headline; a click on it is the banner's click. */
public class MoPubView extends FrameLayout {
    private BannerAdListener listener;
    private String adUnitId;
    private boolean destroyed;

    public MoPubView(Context context) {
        super(context);
    }

    public void setBannerAdListener(BannerAdListener listener) { this.listener = listener; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    /**
     * No refresh happens here either way; the SDK reloads the banner on a server-set interval
     * while this is enabled.
     */
    public void setAutorefreshEnabled(boolean enabled) { }

    public void setTesting(boolean testing) { }

    /**
     * Location and keywords are dropped here; the SDK sends both with the ad request for
     * targeting.
     */
    public void setLocation(Location location) { }

    public void setKeywords(String keywords) { }

    public void loadAd() {
        if (adUnitId == null || adUnitId.isEmpty()) {
            if (listener != null) listener.onBannerFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
            return;
        }
        StubAdNetwork.fetch("mopub", adUnitId, new StubAdNetwork.Callback() {
            @Override
            public void onResult(int result, JSONObject ad) {
                if (destroyed || listener == null) return;
                if (result == StubAdNetwork.FILLED) {
                    removeAllViews();
                    TextView text = new TextView(getContext());
                    text.setText(ad.optString("headline"));
                    text.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(android.view.View v) {
                            if (listener != null) listener.onBannerClicked(MoPubView.this);
                        }
                    });
                    addView(text);
                    listener.onBannerLoaded(MoPubView.this);
                } else {
                    listener.onBannerFailed(MoPubView.this, result == StubAdNetwork.NO_FILL
                            ? MoPubErrorCode.NO_FILL : MoPubErrorCode.NO_CONNECTION);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }
}
