/*
 * Stand-in for Google Mobile Ads (not served): only the members this app calls. Fill comes from
 * the local ad server stand-in through stubs.ads.StubAdNetwork; answers reach the same listener
 * calls as the real SDK.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.c_2;
import com.google.android.gms.ads.formats.d_2;

import org.json.JSONObject;

import stubs.ads.StubAdNetwork;

/** Native loader: a fill with "kind":"content" is a content ad, any other an app-install ad. */
public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * The request is ignored here, so its test devices and targeting have no effect, unlike the
     * SDK, which sends them with the load.
     */
    public void loadAd(AdRequest request) {
        StubAdNetwork.fetch("admob", builder.unit, new StubAdNetwork.Callback() {
            @Override
            public void onResult(int result, JSONObject ad) {
                AdListener listener = builder.listener;
                if (result == StubAdNetwork.FILLED) {
                    boolean content = "content".equals(ad.optString("kind"));
                    if (content && builder.contentListener != null) {
                        builder.contentListener.onContentAdLoaded(new c_2(ad, listener));
                        if (listener != null) listener.onAdLoaded();
                        return;
                    } else if (!content && builder.installListener != null) {
                        builder.installListener.onAppInstallAdLoaded(new d_2(ad, listener));
                        if (listener != null) listener.onAdLoaded();
                        return;
                    }
                    result = StubAdNetwork.NO_FILL;
                }
                if (listener != null) listener.onAdFailedToLoad(result == StubAdNetwork.NO_FILL
                        ? AdRequest.ERROR_CODE_NO_FILL : AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    public static class Builder {
        private final String unit;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener installListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener listener;

        public Builder(Context context, String unit) {
            this.unit = unit;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            installListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The options are discarded; in the SDK they shape the load, such as whether image assets
         * come back as URLs only.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
