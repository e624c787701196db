/*
 * Holds the key under which the MoPub ad unit id is read from the server bundle.
 */
package com.zalvilor.android.adsdk.ads.mediator.implAdapter.mopub;

/**
 * Server parameters of the MoPub adapter: the "adUnitId" key of the config bundle.
 */
public class MoPubServerParameters {
    public static final String AD_UNIT_ID = "adUnitId";
}
