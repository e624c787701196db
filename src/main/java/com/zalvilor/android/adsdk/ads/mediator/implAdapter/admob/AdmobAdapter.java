/*
 * Admob-backed adapter for banners and interstitials. Each request builds a fresh Admob view or
 * interstitial and reads its ad unit from the config key "ad_unit". It builds an AdRequest from
 * the HawkAdRequest and attaches an AdmobEventForwarder that turns Admob events into
 * HawkAdapterListener calls. A missing ad unit reports ERROR_CODE_INVALID_REQUEST synchronously,
 * and an IllegalStateException from loadAd reports ERROR_CODE_INTERNAL_ERROR. showInterstitial and
 * isLoaded depend on an earlier requestInterstitialAd, because mInterstitialAd is assigned only
 * there. onPause, onResume and onDestroy act on whatever objects the latest requests left behind.
 */
package com.zalvilor.android.adsdk.ads.mediator.implAdapter.admob;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zalvilor.android.adsdk.ads.util.AdLog;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkMediatorAdSize;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.BannerAdapter;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkAdapterListener;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.InterstitialAdapter;

/**
 * admob adapter
 */

public class AdmobAdapter implements BannerAdapter, InterstitialAdapter {
    private static final String ADMOB_AD_UNIT_KEY = "ad_unit";
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    protected static final String TAG = AdmobAdapter.class.getSimpleName();

    @Override
    public void requestBannerAd(Context context, HawkAdapterListener listener, Bundle config, HkMediatorAdSize size,
                                HawkAdRequest hawkAdRequest, Bundle extras) {

        // Replaced on every call, even when the config is rejected below, so getBannerView then
        // returns a view that never loaded.
        mAdView = new AdView(context);
        if (config.containsKey(ADMOB_AD_UNIT_KEY)) {
            mAdView.setAdUnitId(config.getString(ADMOB_AD_UNIT_KEY));
            int adWidth = size.getWidthInPixels(context);
            int adHeight = size.getHeightInPixels(context);
            // Convert pixels to dp.
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            // Uses the system display density rather than the context's. Example: a size giving
            // 960×150 pixels at density 3.0 becomes an Admob size of 320×50 dp after rounding.
            float density = displayMetrics.density;
            adWidth = Math.round(adWidth / density);
            adHeight = Math.round(adHeight / density);
            AdSize adSize = new AdSize(adWidth, adHeight);
            mAdView.setAdSize(adSize);

            // Attached before loadAd so that load success or failure reaches the listener through
            // the forwarder.
            mAdView.setAdListener(new AdmobEventForwarder(listener, this));

            AdRequest adRequest = createAdRequest(hawkAdRequest);

            // An IllegalStateException from loadAd is logged and reported to the listener as an
            // internal error.
            try {
                mAdView.loadAd(adRequest);
            } catch (IllegalStateException e) {
                AdLog.error(TAG, "google play service version error", e);
                listener.onAdFailedToLoad(this, ErrorCode.ERROR_CODE_INTERNAL_ERROR);
            }

        } else {
            listener.onAdFailedToLoad(this, ErrorCode.ERROR_CODE_INVALID_REQUEST);
        }

    }

    @Override
    public View getBannerView() {
        return mAdView;
    }

    @Override
    public void requestInterstitialAd(Activity activity, HawkAdapterListener listener, Bundle config,
                                      HawkAdRequest hawkAdRequest, Bundle extras) {
        // Like the banner path, a new interstitial replaces the previous one before the ad unit is
        // checked.
        mInterstitialAd = new InterstitialAd(activity);
        if (config.containsKey(ADMOB_AD_UNIT_KEY)) {
            mInterstitialAd.setAdUnitId(config.getString(ADMOB_AD_UNIT_KEY));
            mInterstitialAd.setAdListener(new AdmobEventForwarder(listener, this));
            AdRequest adRequest = createAdRequest(hawkAdRequest);

            try {
                mInterstitialAd.loadAd(adRequest);
            } catch (IllegalStateException e) {
                AdLog.error(TAG, "google play service version error", e);
                listener.onAdFailedToLoad(this, ErrorCode.ERROR_CODE_INTERNAL_ERROR);
            }
        } else {
            listener.onAdFailedToLoad(this, ErrorCode.ERROR_CODE_INVALID_REQUEST);
            AdLog.error(TAG, "  *******   unid 为空  *******");
        }
    }

    @Override
    public void showInterstitial() {
        mInterstitialAd.show();
    }

    @Override
    public boolean isLoaded() {
        return mInterstitialAd.isLoaded();
    }

    @Override
    public void onDestroy() {
        // The banner view is destroyed and then detached from its forwarder. The interstitial is
        // only detached, so no further events reach the listener.
        if (mAdView != null) {
            mAdView.destroy();
            mAdView.setAdListener(null);
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdListener(null);
        }

    }

    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    public void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public int getSdkType() {
        // Both the id and the name come from the ADMOB entry of HawkAdPlatform.PlatForms.
        return HawkAdPlatform.PlatForms.ADMOB.id;
    }

    @Override
    public String getSdkName() {
        return HawkAdPlatform.PlatForms.ADMOB.name();
    }

    @Override
    public boolean isUseable() {
        return InterstitialAd.class != null;
    }

    private AdRequest createAdRequest(HawkAdRequest hawkAdRequest) {
        // A null gender is sent as 0; otherwise the enum ordinal is passed to Admob.
        AdRequest.Builder builder = new AdRequest.Builder()
                .setLocation(hawkAdRequest.getLocation())
                .setRequestAgent(hawkAdRequest.getRequestAgent())
                .setBirthday(hawkAdRequest.getBirthday())
                .setGender(hawkAdRequest.getGender() == null ? 0 : hawkAdRequest.getGender().ordinal())
                .setIsDesignedForFamilies(hawkAdRequest.isDesignedForFamilies());//标记请求为适应全年龄
        // The content URL is set only when present; otherwise the builder's default applies.
        if (hawkAdRequest.getContentUrl() != null) {
            builder.setContentUrl(hawkAdRequest.getContentUrl());
        }

        // In testing mode, two fixed test device ids are added to the request.
        if (hawkAdRequest.isTesting()) {
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");//put your real device id here if testing!
            builder.addTestDevice("89909C2D429790A6C517745C5AE639E3");
        }

        return builder.build();
    }
}
