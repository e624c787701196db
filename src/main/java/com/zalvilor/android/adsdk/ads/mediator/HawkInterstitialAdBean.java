/*
 * Package-private holder with no logic; its fields are set and read directly by code in this
 * package.
 */
package com.zalvilor.android.adsdk.ads.mediator;

import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkAdapterListener;

/**
 * State of one mediated interstitial: its unit, listeners and last request.
 */
class HawkInterstitialAdBean {
    String hawkUnitId;
    HawkAdListener hawkAdListener;
    HawkAdapterListener hawkAdapterListener;
    HawkAdRequest hawkAdRequest;
}
