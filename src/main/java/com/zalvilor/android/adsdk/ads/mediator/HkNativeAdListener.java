package com.zalvilor.android.adsdk.ads.mediator;

import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;

/**
 * Listener of a native load: onNativeAdLoaded, onNativeAdFailed(code), onAdClick.
 */
public interface HkNativeAdListener extends HawkNativeAdapter.NativeAdapterListener {
}
