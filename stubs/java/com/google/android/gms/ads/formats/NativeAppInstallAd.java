/*
 * Stand-in for Google Mobile Ads native formats (not served): only the members this app calls,
 * including the letter names of this build (b() headline, c_2/d_2 the loaded ads).
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

import org.json.JSONObject;

import java.util.List;

public abstract class NativeAppInstallAd extends NativeAd {
    protected NativeAppInstallAd(JSONObject json, AdListener listener) {
        super(json, listener);
    }

    /** headline */
    public abstract CharSequence b();

    public CharSequence getBody() { return json.optString("body"); }

    public CharSequence getCallToAction() { return json.optString("cta"); }

    public Image getIcon() { return image("iconUrl"); }

    public List<Image> getImages() { return images(); }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
