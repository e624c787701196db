/*
 * Base class for native-ad adapters. A subclass starts its platform load in loadNativeAdOfProxy
 * and later calls one of the protected notify methods. callBack screens a single loaded ad against
 * comma-separated keywords read from preferences under "keyWord", then hands a CallBackRunnable to
 * ThreadUtils.runOnMainThread, so the listener runs on the main thread. A load that passes first
 * sets adDigits from generateDigits and only then calls onNativeAdLoaded. The keyword filter is
 * static and shared by all instances: the first load builds it lazily, and updateFilter rebuilds
 * it.
 */
package com.zalvilor.android.adsdk.ads.mediator.iadapter;

import android.content.Context;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.c_2;
import com.google.android.gms.ads.formats.d_2;
import com.zalvilor.android.adsdk.ads.util.AdLog;
import com.zalvilor.android.adsdk.ads.util.PrefUtil;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.threading.ThreadUtils;
import com.zalvilor.android.adsdk.ads.nativ.HawkNativeAd;
import com.mopub.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class HawkNativeAdapter {
    public static final int DEFAULT_LOAD_SIZE = 1;
    protected NativeAdapterListener mListener;
    protected String adDigits;
    private final String ADLOAD_ADS = "adload_ads";
    private final String ADLOAD_AD = "adload_ad";
    private final String FAILED = "failed";
    private final String FILTERED = "filtered";

    /**
     * Shared by every adapter instance, so a rebuild through updateFilter changes screening for
     * all of them at once.
     */
    private static KeywordFilter mFilter = null;

    private ViewBinder moPubViewBinder;

    public void setMoPubViewBinder(ViewBinder moPubViewBinder) {
        this.moPubViewBinder = moPubViewBinder;
    }

    public ViewBinder getMoPubViewBinder() {
        return moPubViewBinder;
    }

    /**
     * 加载广告
     *
     * @return 是否加载成功
     */
    public boolean loadNativeAd(Context context, Map map) {
        // Built only on the first load. Keywords saved to preferences afterwards are seen only
        // after updateFilter.
        if (mFilter == null) {
            mFilter = new KeywordFilter(context);
        }

        boolean isOK = false;
        // Any Exception thrown by the subclass load is printed and turned into false, so the
        // caller gets a return value instead of a throw. This method sends no listener callback
        // for that failure itself.
        try {
            isOK = loadNativeAdOfProxy(context, map);
        } catch (Exception e) {
            e.printStackTrace();
            isOK = false;
        }

        return isOK;
    }

    /**
     * Rereads the "keyWord" preference and replaces the shared filter.
     */
    public static void updateFilter(Context context) {
        mFilter = new KeywordFilter(context);
    }

    public void setNativeListener(NativeAdapterListener listener) {
        this.mListener = listener;
    }

    protected void notifyNativeAdLoaded() {
        // Single-ad path. Only this path can be turned into a keyword failure in callBack.
        callBack(ADLOAD_AD, getHawkNativeAd(), null, 0);
    }

    protected void notifyNativeAdLoaded(List<HawkNativeAd> adapters) {
        // The list path is tagged ADLOAD_ADS, so the keyword check in callBack never applies to
        // it.
        callBack(ADLOAD_ADS, getHawkNativeAd(), adapters, 0);
    }

    protected void notifyNativeAdFailed(int errCode) {
        callBack(FAILED, getHawkNativeAd(), null, errCode);
    }

    /**
     * Calls the listener directly on the current thread, unlike load results, which go through
     * runOnMainThread.
     */
    public void notifyNativeAdClick(HawkNativeAdapter nativeAdapter) {
        if (mListener != null) {
            mListener.onAdClick();
        }
    }

    /**
     * Only single ad loads are filtered. A matching ad is reported as a failure with
     * ERROR_CODE_KEYWORD_FILTERED instead of as loaded.
     */
    private void callBack(String adtype, Object adObject, List<HawkNativeAd> ads, int errCode) {
        // Example: with keywords "casino" and "loan", a single ad whose headline is "Best casino
        // app" becomes FILTERED with code 13, and the listener receives onNativeAdFailed(13)
        // instead of onNativeAdLoaded.
        if (ADLOAD_AD.equals(adtype) && mFilter != null && mFilter.isFilteredAd(adObject)) {
            adtype = FILTERED;
            errCode = ErrorCode.ERROR_CODE_KEYWORD_FILTERED;
        }
        // runOnMainThread runs the callback inline when already on the main thread; otherwise it
        // queues it on the main looper.
        ThreadUtils.runOnMainThread(new CallBackRunnable(adtype, adObject, ads, errCode));
    }

    public String getAdDigits() {
        return adDigits;
    }

    /**
     * Carries the chosen outcome to the main thread. The listener is read only when run executes.
     */
    private class CallBackRunnable implements Runnable {

        private String adType;
        private Object ad;
        private List<HawkNativeAd> ads;
        private int errorCode;

        public CallBackRunnable(String adType, Object ad, List<HawkNativeAd> ads, int errCode) {
            this.adType = adType;
            this.ad = ad;
            this.ads = ads;
            this.errorCode = errCode;
        }

        @Override
        public void run() {
            try {
                // Because mListener is read at run time, a listener set or cleared between queuing
                // and running is the one that gets the callback.
                if (mListener != null) {
                    if (ADLOAD_AD.equals(adType) || ADLOAD_ADS.equals(adType)) {
                        //Hawk 加一个广告id，用来标示这个广告的身份
                        adDigits = generateDigits();
                        mListener.onNativeAdLoaded();
                    } else if (FAILED.equals(adType)) {
                        mListener.onNativeAdFailed(errorCode);
                    } else if (FILTERED.equals(adType)) {
                        mListener.onNativeAdFailed(errorCode);
                    } else {
                        AdLog.warn("Unexpected type in HawkNativeAdapter.CallBackRunnable");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns whether the load started; loadNativeAd passes this value straight through. The
     * result itself must arrive later through a notify method.
     */
    abstract protected boolean loadNativeAdOfProxy(Context context, Map map);
    abstract public boolean isUseable();
    abstract public String getSdkName();

    /**
     * 生成广告ID，用于区别不同的广告
     */
    abstract public String generateDigits();
    /**
     * The object returned here is what the keyword filter inspects. Its runtime type selects which
     * headline check applies.
     */
    abstract public Object getHawkNativeAd();
    abstract public boolean registerViewForInteraction(View view);
    abstract public void unregisterView();
    abstract public HawkAdPlatform.NativePlatForms getPlatForm();
    public interface NativeAdapterListener {
        void onNativeAdFailed(int errorCode);

        void onNativeAdLoaded();

        void onAdClick();
    }


    /**
     * Holds trimmed, non-empty, distinct keywords. Matching is a case-sensitive substring test on
     * the ad headline.
     */
    private static class KeywordFilter {
        List<String> keywords = new ArrayList<>();

        public KeywordFilter(Context context) {
            // Example: a stored value " a, b,,a " yields the keywords [a, b]. With no stored
            // value, the single empty part is skipped and the list stays empty.
            String keywordList = PrefUtil.getString(context, "keyWord", "");
            String[] parts = keywordList.split(",");
            for (int i = 0; i < parts.length; i++) {
                String keyword = parts[i];
                keyword = keyword.trim();
                if (keyword.length() > 0 && !keywords.contains(keyword)) {
                    keywords.add(keyword);
                }
            }
        }

        public boolean isFilteredAd(Object ad) {
            // A null ad or an empty keyword list lets every ad through.
            if (ad == null || keywords.size() == 0) {
                return false;
            }

            boolean filtered = false;

            // d_2, c_2 and Facebook NativeAd are matched on their headline text. MoPub ads are
            // never filtered, and any other type is logged and passes.
            if (ad instanceof d_2) {
                filtered = matchesAppInstallAd((d_2) ad);
            } else if (ad instanceof c_2) {
                filtered = matchesContentAd((c_2) ad);
            } else if (ad instanceof NativeAd) {
                filtered = matchesFacebookAd((NativeAd) ad);
            } else if (ad instanceof com.mopub.nativeads.NativeAd) {
                filtered = false;
            } else {
                AdLog.warn("Unexcepted ad type:\t" + ad.getClass().getName());
            }

            return filtered;
        }

        private boolean matchesAppInstallAd(d_2 appInstallAd) {
            String headline = appInstallAd.b().toString();
            return containsKeyword(headline);
        }

        private boolean matchesContentAd(c_2 contentAd) {
            String headline = contentAd.b().toString();
            return containsKeyword(headline);
        }

        private boolean matchesFacebookAd(NativeAd facebookAd) {
            String headline = facebookAd.i();
            return containsKeyword(headline);
        }

        /**
         * Stops at the first keyword found in the title and logs the dropped title together with
         * that keyword.
         */
        private boolean containsKeyword(String title) {
            boolean result = false;
            for (int i = 0; i < keywords.size(); i++) {
                String keyword = keywords.get(i);
                if (title.contains(keyword)) {
                    AdLog.info("Ad droped:\t" + title + ", (" + keyword + ")");
                    result = true;
                    break;
                }
            }

            return result;
        }
    }

}
