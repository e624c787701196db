/*
 * Bridges Google's AdLoader native ads into the Hawk native-ad pipeline. loadNativeAdOfProxy
 * stores the context and request extras, then loadAd builds an AdLoader that accepts both
 * app-install and content ads. Whichever ad arrives is kept in mNativeAd and reported through
 * notifyNativeAdLoaded; load failures go through notifyNativeAdFailed, and ad openings are
 * reported as clicks. After a load, the host binds the stored ad to a matching ad view with
 * registerViewForInteraction, reads it back through getHawkNativeAd, or fingerprints it with
 * generateDigits.
 */
package com.zalvilor.android.adsdk.ads.mediator.implAdapter.admob;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.zalvilor.android.adsdk.ads.util.AdLog;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.config.DigitsUtil;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.AdAdapter;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;
import com.zalvilor.android.adsdk.ads.nativ.HawkNativeAd;
import com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader;

import java.util.Map;

public class AdmobNativeAdapter extends HawkNativeAdapter implements NativeAppInstallAd.OnAppInstallAdLoadedListener,
        NativeContentAd.OnContentAdLoadedListener, AdAdapter {
    //Admob失败码定义网址
    private String admobErrorcodeUrl = "https://firebase.google.com/docs/admob/android/ad-events?hl=zh-CN#onadfailedtoload此网站需翻墙";
    /**
     * Holds the last ad delivered by either loaded callback. It is null until one arrives and is
     * replaced by any later load.
     */
    private NativeAd mNativeAd;
    private Context mContext;
    private Map mExtras;
    private HawkNativeAd mHawkNativeAd;

    @Override
    protected boolean loadNativeAdOfProxy(Context context, Map map) {
        if (context != null) {
            // The application context is kept rather than the caller's context. A null context
            // leaves any earlier value in place.
            mContext = context.getApplicationContext();
        }
        // Extras are taken on the first load only, so later calls keep the first map's placement
        // id and image mode.
        if(mExtras == null){
            mExtras = map;
        }
        // loadAd always returns true, so this method returns true as well; the real outcome
        // arrives later through the callbacks.
        if (loadAd()) return true;
        return false;
    }

    @Override
    protected void notifyNativeAdFailed(int errorCode) {
        AdLog.e("AdmobNativeAdapter", "onAdFailedToLoad() >>>>>  errorCode >>>>>>>>    ="
                + errorCode);
        // Only the four codes in the switch are forwarded to super. Any other code is logged above
        // and is reported no further.
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                AdLog.warn("Admob广告加载失败,  失败码 : ERROR_CODE_INTERNAL_ERROR    " + errorCode + ",具体含义请参考:" + admobErrorcodeUrl);
                super.notifyNativeAdFailed(errorCode);
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                AdLog.warn("Admob广告加载失败,  失败码 : ERROR_CODE_INVALID_REQUEST    " + errorCode + ",具体含义请参考:" + admobErrorcodeUrl);
                super.notifyNativeAdFailed(errorCode);
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                AdLog.warn("Admob广告加载失败,  失败码 : ERROR_CODE_NETWORK_ERROR    " + errorCode + ",具体含义请参考:" + admobErrorcodeUrl);
                super.notifyNativeAdFailed(errorCode);
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                AdLog.warn("Admob广告加载失败,  失败码 : ERROR_CODE_NO_FILL        " + errorCode + ",具体含义请参考:" + admobErrorcodeUrl);
                super.notifyNativeAdFailed(errorCode);
                break;
        }
    }

    public boolean loadAd() {
        try {
            // If no extras were ever given, the null map throws here, and the Throwable handler
            // below reports an internal error.
            String placementId = (String) mExtras.get("placementid");
            // A missing key yields null, which throws when unboxed for
            // setReturnUrlsForImageAssets. That also ends in the internal-error report below.
            Boolean imgUrlMode = (Boolean) mExtras.get(NativeAdLoader.IMG_URL_MODE_KEY);
            AdLoader.Builder builder = new AdLoader.Builder(mContext, placementId);
            // Registering this adapter for both formats means either loaded callback may receive
            // the ad.
            AdLoader adLoader = builder.forAppInstallAd(this)
                    .forContentAd(this).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    notifyNativeAdFailed(errorCode);
                    AdLog.e("admob", "onAdFailedToLoad");
                }

                @Override
                public void onAdOpened() {
                    AdLog.e("admob", "onAdOpened");
                    // An opened ad counts as a click for the mediation layer, because this
                    // listener has no separate click callback.
                    notifyNativeAdClick(AdmobNativeAdapter.this);
                }

                @Override
                public void onAdLoaded() {
                    AdLog.e("admob", "onAdLoaded");
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                    super.onAdClosed();
                    AdLog.e("admob", "onAdClosed");

                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                    super.onAdLeftApplication();
                    AdLog.e("admob", "onAdLeftApplication");

                }

            }).withNativeAdOptions(new NativeAdOptions.Builder().setReturnUrlsForImageAssets(imgUrlMode).build()).build();
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("BF343426611A26DB63B9E242C75AA077").build();
            adLoader.loadAd(adRequest);
        } catch (Throwable t) {
            // Any construction or request error is reported as an internal error, which is one of
            // the codes the switch above forwards.
            notifyNativeAdFailed(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            AdLog.logException(t);
        }
        // Returns true even after a caught failure, because that failure has already been
        // reported.
        return true;
    }

    @Override
    public boolean registerViewForInteraction(View view) {
        // The ad is bound only when the view kind matches the ad kind. A mismatch, or no loaded
        // ad, leaves the view unbound but still returns true.
        if (view instanceof NativeContentAdView && mNativeAd instanceof NativeContentAd) {
            ((NativeContentAdView) view).setNativeAd(mNativeAd);
        } else if (view instanceof NativeAppInstallAdView && mNativeAd instanceof NativeAppInstallAd) {
            ((NativeAppInstallAdView) view).setNativeAd(mNativeAd);
        }
        return true;
    }

    @Override
    public void unregisterView() {

    }

    @Override
    public Object getHawkNativeAd() {
        return mNativeAd;
    }

    @Override
    public HawkAdPlatform.NativePlatForms getPlatForm() {
        return HawkAdPlatform.NativePlatForms.ADMOB;
    }

    @Override
    public String getSdkName() {
        return HawkAdPlatform.NativePlatForms.ADMOB.name();
    }

    @Override
    public String generateDigits() {
        // Stays null when no ad has loaded. The suffix 1 or 2 keeps the two ad kinds apart, so
        // equal b() values from an app-install ad and a content ad give different digests.
        String digits = null;
        if (mNativeAd != null) {
            if (mNativeAd instanceof NativeAppInstallAd) {
                NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) mNativeAd;
                digits = ((String) nativeAppInstallAd.b() + "1");
                digits = DigitsUtil.digest(digits);
            } else {
                NativeContentAd nativeContentAd = (NativeContentAd) mNativeAd;
                digits = ((String) nativeContentAd.b() + "2");
                digits = DigitsUtil.digest(digits);
            }
        }
        return digits;
    }

    @Override
    public boolean isUseable() {
        return NativeAd.class != null;
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        // The ad is stored before notifying so listeners can read it through getHawkNativeAd
        // during the notification.
        mNativeAd = nativeAppInstallAd;
        notifyNativeAdLoaded();
    }

    @Override
    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
        mNativeAd = nativeContentAd;
        notifyNativeAdLoaded();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getSdkType() {
        return HawkAdPlatform.PlatForms.ADMOB.id;
    }
}
