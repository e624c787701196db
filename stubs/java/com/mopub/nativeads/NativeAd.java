/*
 * Stand-in for the MoPub SDK (not served): only the members this app calls. Fill comes from the
 * local ad server stand-in through stubs.ads.StubAdNetwork; answers reach the same listener calls
 * as the real SDK.
 */
package com.mopub.nativeads;

/** A MoPub native ad (the SDK's keyword filter lets these through unchecked). */
public class NativeAd {
}
