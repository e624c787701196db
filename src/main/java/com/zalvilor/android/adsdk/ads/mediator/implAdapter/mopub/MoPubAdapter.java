/*
 * Adapts MoPub banners and interstitials to the Hawk mediation interfaces. Each request method
 * builds a MoPub object from the ad unit id in the server bundle, applies testing and keyword
 * settings (plus location for banners) from the HawkAdRequest, and starts a load. Private listener
 * classes turn MoPub callbacks into HawkAdapterListener calls and map failure reasons to Hawk
 * error codes. The banner view and interstitial live in fields shared by getBannerView,
 * showInterstitial, isLoaded and onDestroy, so a request must come before those calls, and
 * onDestroy releases both.
 */
package com.zalvilor.android.adsdk.ads.mediator.implAdapter.mopub;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvilor.android.adsdk.ads.util.AdLog;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkMediatorAdSize;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.BannerAdapter;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkAdapterListener;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.InterstitialAdapter;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

public final class MoPubAdapter implements BannerAdapter,InterstitialAdapter {

    private static final String TAG = "MoPubAdapter";
    /**
     * Mopub's Native CEvent Version
     */
    private static final String MOPUB_NATIVE_CEVENT_VERSION = "tp=dfp_custom_1.0";
    /**
     * Mopub's view instance
     */
    private MoPubView mMoPubView;
    /**
     * Mopub's interstitial instance
     */
    private MoPubInterstitial mMoPubInterstitial;

    /**
     * Tells the mediation layer which types describe this adapter's extras and server parameters.
     */
    public Class<MoPubExtras> getAdditionalParametersType() {
        return MoPubExtras.class;
    }

    public Class<MoPubServerParameters> getServerParametersType() {
        return MoPubServerParameters.class;
    }

    /**
     * Banner request implementation
     * @param context from host project
     * @param bannerListener for mediation listener callback methods to host
     * @param serverParameters from server
     * @param size banner size
     * @param request additional parameters
     * @param extrasBundle additional ParametersType
     */
    @Override
    public void requestBannerAd(Context context, HawkAdapterListener bannerListener, Bundle serverParameters,
                                HkMediatorAdSize size, HawkAdRequest request, Bundle extrasBundle) {
        // Each call destroys the previous view and builds a new one. Because auto-refresh is
        // turned off below, one call loads one ad.
        if (mMoPubView != null) mMoPubView.destroy();
        mMoPubView = new MoPubView(context);
        // Width and height come from the Hawk size, converted to pixels for this context.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size.getWidthInPixels(context), size.getHeightInPixels(context));
        mMoPubView.setLayoutParams(params);
        // set Mopub's view listener
        mMoPubView.setBannerAdListener(new MediationBannerListener(bannerListener));
        // set ad unitId
        mMoPubView.setAdUnitId(serverParameters.getString(MoPubServerParameters.AD_UNIT_ID));
        // auto-refresh disabled
        mMoPubView.setAutorefreshEnabled(false);

        // Testing is only ever switched on here; since each request builds a fresh view, it starts
        // from the view's default.
        if (request.isTesting()) mMoPubView.setTesting(true);

        // Location is set only when the request carries one.
        if (request.getLocation() != null) mMoPubView.setLocation(request.getLocation());
        // set ad's keywords
        mMoPubView.setKeywords(getKeywords(request));
        // load ad
        mMoPubView.loadAd();
    }

    /**
     * instance class for mediation listener callback
     */
    private class MediationBannerListener implements MoPubView.BannerAdListener {
        /**
         * The listener may be null, so every callback checks it before forwarding.
         */
        private HawkAdapterListener mHawkAdapterListener;

        public MediationBannerListener(HawkAdapterListener listener) {
            this.mHawkAdapterListener = listener;
        }

        @Override
        public void onBannerClicked(MoPubView moPubView) {
            AdLog.e(TAG, "onBannerClicked");
            if (mHawkAdapterListener != null) mHawkAdapterListener.onAdClicked(MoPubAdapter.this);

        }

        @Override
        public void onBannerCollapsed(MoPubView moPubView) {
            AdLog.e(TAG, "onBannerCollapsed");
            // A collapse is reported as both closed and left-application, in that order.
            if (mHawkAdapterListener != null) mHawkAdapterListener.onAdClosed(MoPubAdapter.this);
            if (mHawkAdapterListener != null)
                mHawkAdapterListener.onAdLeftApplication(MoPubAdapter.this);
        }

        @Override
        public void onBannerExpanded(MoPubView moPubView) {
            AdLog.e(TAG, "onBannerExpanded");
            // Expanding the banner is what the host sees as the ad being opened.
            if (mHawkAdapterListener != null) mHawkAdapterListener.onAdOpened(MoPubAdapter.this);
        }

        @Override
        public void onBannerFailed(MoPubView moPubView, MoPubErrorCode errorCode) {
            AdLog.warn(getSdkName()+ "平台广告加载失败, 错误原因 : " + errorCode.toString());
            // The switch works on the enum position, not the constant. Ordinal 1 gives no fill, 2
            // gives invalid request, 7 gives network error, and any other position gives internal
            // error. Reordering MoPubErrorCode's constants would change this mapping.
            switch (errorCode.ordinal()) {

                case 1:
                    if (mHawkAdapterListener != null)
                        mHawkAdapterListener.onAdFailedToLoad(MoPubAdapter.this, ErrorCode.ERROR_CODE_NO_FILL);
                    break;

                case 2:
                    if (mHawkAdapterListener != null)
                        mHawkAdapterListener.onAdFailedToLoad(MoPubAdapter.this, ErrorCode.ERROR_CODE_INVALID_REQUEST);
                    break;

                case 7:
                    if (mHawkAdapterListener != null)
                        mHawkAdapterListener.onAdFailedToLoad(MoPubAdapter.this, ErrorCode.ERROR_CODE_NETWORK_ERROR);
                    break;

                default:
                    if (mHawkAdapterListener != null)
                        mHawkAdapterListener.onAdFailedToLoad(MoPubAdapter.this, ErrorCode.ERROR_CODE_INTERNAL_ERROR);
                    break;
            }
        }

        @Override
        public void onBannerLoaded(MoPubView moPubView) {
            AdLog.e(TAG, "onBannerLoaded");
            if (mHawkAdapterListener != null) mHawkAdapterListener.onAdLoaded(MoPubAdapter.this);
        }
    }

    /**
     * Interstitial request implementation
     * @param context from host project
     * @param interstitialAdListener for mediation listener callback to host
     * @param serverParameters from server
     * @param request additional parameters
     * @param extrasBundle additional ParametersType
     */
    @Override
    public void requestInterstitialAd(Activity context, HawkAdapterListener interstitialAdListener, Bundle serverParameters,
                                      HawkAdRequest request, Bundle extrasBundle) {

        // The field now points at this interstitial, and showInterstitial and isLoaded act on it.
        mMoPubInterstitial = new MoPubInterstitial(context, serverParameters.getString(MoPubServerParameters.AD_UNIT_ID));
        // set interstitial's listener
        mMoPubInterstitial.setInterstitialAdListener(new MediationInterstitialListener(interstitialAdListener));
        if (request.isTesting()) mMoPubInterstitial.setTesting(true);
        // keywords string set
        mMoPubInterstitial.setKeywords(getKeywords(request));
        // Loading only fetches the ad. showInterstitial is meant to follow once isLoaded reports
        // it ready.
        mMoPubInterstitial.load();
    }

    /**
     * Mopub's Listener instance for host callback methods
     */
    private class MediationInterstitialListener implements MoPubInterstitial.InterstitialAdListener {

        private HawkAdapterListener mHawkAdapterListener;

        public MediationInterstitialListener(HawkAdapterListener listener) {
            this.mHawkAdapterListener = listener;
        }

        public void onInterstitialDismissed(MoPubInterstitial mopubInterstitial) {
            AdLog.e(TAG, "onInterstitialDismissed");
            if (mHawkAdapterListener != null) mHawkAdapterListener.onAdClosed(MoPubAdapter.this);
        }

        public void onInterstitialFailed(MoPubInterstitial mopubInterstitial, MoPubErrorCode errorCode) {
            AdLog.warn(getSdkName()+ "平台广告加载失败, 失败原因 : " + errorCode.toString());
            if (mHawkAdapterListener != null) {
                // Uses the same ordinal mapping as the banner listener, with one null check
                // covering the whole switch.
                switch (errorCode.ordinal()) {
                    case 1:
                        mHawkAdapterListener.onAdFailedToLoad(MoPubAdapter.this, ErrorCode.ERROR_CODE_NO_FILL);
                        break;

                    case 2:
                        mHawkAdapterListener.onAdFailedToLoad(MoPubAdapter.this, ErrorCode.ERROR_CODE_INVALID_REQUEST);
                        break;

                    case 7:
                        mHawkAdapterListener.onAdFailedToLoad(MoPubAdapter.this, ErrorCode.ERROR_CODE_NETWORK_ERROR);
                        break;

                    default:
                        mHawkAdapterListener.onAdFailedToLoad(MoPubAdapter.this, ErrorCode.ERROR_CODE_INTERNAL_ERROR);
                        break;
                }
            }
        }

        public void onInterstitialLoaded(MoPubInterstitial mopubInterstitial) {
            AdLog.e(TAG, "onInterstitialLoaded");
            if (mHawkAdapterListener != null) mHawkAdapterListener.onAdLoaded(MoPubAdapter.this);
        }

        /**
         * A shown interstitial is reported to the host as opened.
         */
        public void onInterstitialShown(MoPubInterstitial mopubInterstitial) {
            AdLog.e(TAG, "onInterstitialLoaded");
            if (mHawkAdapterListener != null) mHawkAdapterListener.onAdOpened(MoPubAdapter.this);
        }

        public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
            AdLog.e(TAG, "onInterstitialClicked");
            if (mHawkAdapterListener != null) mHawkAdapterListener.onAdClicked(MoPubAdapter.this);
        }
    }

    /**
     * For Mopub's keywords string
     * @param hawkRequest
     * @return keywords string
     */
    private String getKeywords(HawkAdRequest hawkRequest) {
        // Starts from the version tag and appends each field that is present. For example, age 30
        // and gender m with no birthday give tp=dfp_custom_1.0,m_age:30,m_gender:m.
        String keywords = MOPUB_NATIVE_CEVENT_VERSION;

        if (hawkRequest.getAgeInYears() != null) keywords += ",m_age:" + hawkRequest.getAgeInYears();
        if (hawkRequest.getBirthday() != null) keywords += ",m_birthday:" + hawkRequest.getBirthday();
        if (hawkRequest.getGender() != null) keywords += ",m_gender:" + hawkRequest.getGender();
        return keywords;
    }

    @Override
    public void onDestroy() {
        // The fields are nulled after destroy, so a second onDestroy does nothing and isLoaded
        // then returns false.
        if (mMoPubView != null) {
            mMoPubView.destroy();
            mMoPubView = null;
        }

        if (mMoPubInterstitial != null) {
            mMoPubInterstitial.destroy();
            mMoPubInterstitial = null;
        }
    }

    @Override
    public View getBannerView() {
        return mMoPubView;
    }

    @Override
    public void showInterstitial() {
        // requestInterstitialAd must have run first, because the field is used without a null
        // check. When the ad is not ready, only a warning is logged.
        if (mMoPubInterstitial.isReady()) {
            mMoPubInterstitial.show();
        } else {
            AdLog.warnArgs("Mopub", new Object[]{"Interstitial was not ready. Unable to load the interstitial"});
        }
    }

    @Override
    public boolean isLoaded() {
        AdLog.e(TAG,"mMoPubInterstitial==" + (mMoPubInterstitial != null && mMoPubInterstitial.isReady()));
        // Returns false when no interstitial was requested, or after onDestroy.
        return mMoPubInterstitial != null ? mMoPubInterstitial.isReady() : false;
    }

    public void onResume() {

    }

    public void onPause() {

    }


    @Override
    public int getSdkType() {
        return HawkAdPlatform.PlatForms.MOPUB.id;
    }

    @Override
    public String getSdkName() {
        return HawkAdPlatform.PlatForms.MOPUB.name();
    }

    @Override
    public boolean isUseable() {
        // A missing MoPub library shows up as NoClassDefFoundError when these classes are touched.
        // Both catch blocks leave the result false.
        boolean classesExist = false;
        try {
            classesExist = MoPubView.class != null && MoPubInterstitial.class != null;
        } catch (Exception cnf) {

        } catch (NoClassDefFoundError ex) {

        }
        return classesExist;
    }
}
