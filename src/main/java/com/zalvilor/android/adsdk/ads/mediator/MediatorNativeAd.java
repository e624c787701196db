/*
 * Implements NativeAdPlatform. Each loadAd builds a new native adapter by reflection, and view
 * registration, listener setup and data getters are forwarded to the latest instance. Before an
 * adapter exists, each getter returns null or an empty string.
 */
package com.zalvilor.android.adsdk.ads.mediator;

import android.content.Context;
import android.view.View;

import com.zalvilor.android.adsdk.ads.util.AdLog;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;
import com.zalvilor.android.adsdk.ads.nativ.NativeAdPlatform;

import java.util.Map;

public class MediatorNativeAd implements NativeAdPlatform {

    private HawkNativeAdapter mAdapter;
    private Class<HawkNativeAdapter> lastClazz;
    public static final String MOPUB_VIEW_BINDER = "MopubViewBinder";


    /**
     * mAdapter is replaced on every call, even for the same class. If instantiation fails,
     * mAdapter becomes null and false is returned without calling the listener. Otherwise the
     * listener is attached first, so an unusable adapter can report NOT_FOUND_PLATFORM_SDK through
     * it. A usable adapter returns its own load result.
     */
    @Override
    public boolean loadAd(Context context, Map params, Class<HawkNativeAdapter> clazz, HkNativeAdListener listener) {
        mAdapter = getAdapter(clazz);
        if (mAdapter != null) {
            mAdapter.setNativeListener(listener);

            if (mAdapter.isUseable()) {
                return mAdapter.loadNativeAd(context, params);
            } else {
                listener.onNativeAdFailed(ErrorCode.NOT_FOUND_PLATFORM_SDK);
                return false;
            }
        } else {
            return false;
        }
    }


    @Override
    public void registerNativeAdView(View view) {

        if (mAdapter != null) {
            mAdapter.registerViewForInteraction(view);
        }
    }


    @Override
    public void registerNativeListener(HkNativeAdListener listener) {
        if (mAdapter != null) {
            mAdapter.setNativeListener(listener);
        }

    }

    /**
     * Needs an accessible no-argument constructor. Instantiation and access errors are logged and
     * give null.
     */
    private HawkNativeAdapter getAdapter(Class<? extends HawkNativeAdapter> clazz) {
        HawkNativeAdapter adapter = null;
        try {
            adapter = clazz.newInstance();
        } catch (InstantiationException e) {
            AdLog.logException(e);
        } catch (IllegalAccessException e) {
            AdLog.logException(e);
        }
        return adapter;
    }

    public HawkNativeAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void unregisterView() {
        if (mAdapter != null) {
            mAdapter.unregisterView();
        }
    }

    @Override
    public String getDigits() {
        return mAdapter != null ? mAdapter.getAdDigits() : "";
    }

    @Override
    public Object getAd() {
        return mAdapter != null ? mAdapter.getHawkNativeAd() : null;
    }

    public HawkAdPlatform.NativePlatForms getPlatForm() {
        return mAdapter != null ? mAdapter.getPlatForm() : null;
    }

}
