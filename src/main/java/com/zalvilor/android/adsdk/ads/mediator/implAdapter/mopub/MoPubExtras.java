package com.zalvilor.android.adsdk.ads.mediator.implAdapter.mopub;

/**
 * Additional request parameters of the MoPub adapter (it takes none beyond HawkAdRequest).
 */
public class MoPubExtras {
}
