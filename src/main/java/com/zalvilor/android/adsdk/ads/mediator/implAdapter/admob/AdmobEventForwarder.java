/*
 * Adapts Admob AdListener callbacks to a HawkAdapterListener, passing the owning adapter as the
 * first argument so one listener can tell its adapters apart. Loaded, opened and closed events map
 * one to one, and leaving the application is reported as a click. Every callback is skipped when
 * the listener is null.
 */
package com.zalvilor.android.adsdk.ads.mediator.implAdapter.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.zalvilor.android.adsdk.ads.util.AdLog;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.AdAdapter;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkAdapterListener;

/**
 * 功能描述:   admobEventForwarder
 */

public class AdmobEventForwarder<T extends AdAdapter> extends AdListener {

    private HawkAdapterListener mHkAdListener;
    private T mAdapter;
    private String admobErrorcodeUrl = "https://firebase.google.com/docs/admob/android/ad-events?hl=zh-CN#onadfailedtoload此网站需翻墙";

    /**
     * T ties the listener's adapter type to the adapter passed along with each event.
     */
    public AdmobEventForwarder(HawkAdapterListener<T> adapterListener, T adAdapter) {

        mHkAdListener = adapterListener;
        mAdapter = adAdapter;
    }

    @Override
    public void onAdClosed() {
        if (mHkAdListener != null) {
            mHkAdListener.onAdClosed(mAdapter);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        AdLog.error("AdmobEventForwarder", "onAdFailedToLoad() >>>>>  errorCode >>>>>>>>    ="+errorCode);
        // Each Admob request error maps to the ErrorCode value of the same name; for example,
        // Admob no fill becomes ERROR_CODE_NO_FILL (3). Every case is logged through AdLog.error
        // first, then through AdLog.hint with the raw code.
        switch (errorCode){
            case AdRequest.ERROR_CODE_INTERNAL_ERROR :
                if (mHkAdListener != null) {
                    AdLog.hint("Admob广告加载失败,  失败码 : ERROR_CODE_INTERNAL_ERROR    " + errorCode+ "具体含义请参考:"+admobErrorcodeUrl);
                    mHkAdListener.onAdFailedToLoad(mAdapter,ErrorCode.ERROR_CODE_INTERNAL_ERROR);
                }
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST :
                if (mHkAdListener != null) {
                    AdLog.hint("Admob广告加载失败,  失败码 : ERROR_CODE_INVALID_REQUEST    " + errorCode+ "具体含义请参考:"+admobErrorcodeUrl);
                    mHkAdListener.onAdFailedToLoad(mAdapter,ErrorCode.ERROR_CODE_INVALID_REQUEST);
                }
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR :
                if (mHkAdListener != null) {
                    AdLog.hint("Admob广告加载失败,  失败码 : ERROR_CODE_NETWORK_ERROR    " + errorCode+ "具体含义请参考:"+admobErrorcodeUrl);
                    mHkAdListener.onAdFailedToLoad(mAdapter,ErrorCode.ERROR_CODE_NETWORK_ERROR);
                }
                break;
            case AdRequest.ERROR_CODE_NO_FILL :
                if (mHkAdListener != null) {
                    AdLog.hint("Admob广告加载失败,  失败码 : ERROR_CODE_NO_FILL    " + errorCode+ "具体含义请参考:"+admobErrorcodeUrl);
                    mHkAdListener.onAdFailedToLoad(mAdapter,ErrorCode.ERROR_CODE_NO_FILL);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAdLeftApplication() {
        if (mHkAdListener != null) {
            mHkAdListener.onAdClicked(mAdapter);
        }
    }

    @Override
    public void onAdOpened() {
        if (mHkAdListener != null) {
            mHkAdListener.onAdOpened(mAdapter);
        }
    }

    @Override
    public void onAdLoaded() {
        if (mHkAdListener != null) {
            mHkAdListener.onAdLoaded(mAdapter);
        }
    }
}
