/*
 * Stand-in for the MoPub SDK (not served): only the members this app calls. Fill comes from the
 * local ad server stand-in through stubs.ads.StubAdNetwork; answers reach the same listener calls
 * as the real SDK.
 */
package com.mopub.mobileads;

/** The adapter maps by ordinal: 1 no fill, 2 invalid request, 7 network error, others internal. */
public enum MoPubErrorCode {
    UNSPECIFIED, NO_FILL, MISSING_AD_UNIT_ID, WARMUP, SERVER_ERROR, INTERNAL_ERROR, CANCELLED, NO_CONNECTION
}
