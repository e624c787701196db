/*
 * Stand-in for Google Mobile Ads native formats (not served): only the members this app calls,
 * including the letter names of this build (b() headline, c_2/d_2 the loaded ads).
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Root of a native ad layout: holds the asset views; a click on one is the ad's click. */
public class NativeAdView extends FrameLayout {
    private View headline, body, image, callToAction, icon, logo;
    private NativeAd ad;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View v) { headline = v; }
    public View getHeadlineView() { return headline; }
    public void setBodyView(View v) { body = v; }
    public View getBodyView() { return body; }
    public void setImageView(View v) { image = v; }
    public View getImageView() { return image; }
    public void setCallToActionView(View v) { callToAction = v; }
    public View getCallToActionView() { return callToAction; }
    public void setIconView(View v) { icon = v; }
    public View getIconView() { return icon; }
    public void setLogoView(View v) { logo = v; }
    public View getLogoView() { return logo; }

    /**
     * Only asset views set before this call get the click, and their own click listeners are
     * replaced; no impression is recorded, whereas the SDK also tracks impressions.
     */
    public void setNativeAd(NativeAd nativeAd) {
        ad = nativeAd;
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad != null) ad.performClick();
            }
        };
        for (View v : new View[]{headline, body, image, callToAction, icon, logo}) {
            if (v != null) v.setOnClickListener(click);
        }
    }
}
