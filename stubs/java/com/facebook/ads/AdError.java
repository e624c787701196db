/*
 * Stand-in for Facebook Audience Network (not served): only the members this app calls, with the
 * letter names of this build (AdError a()/b(), NativeAd b() load, i() title, y() unregister).
 * Fill comes from the local ad server stand-in through stubs.ads.StubAdNetwork.
 */
package com.facebook.ads;

public class AdError {
    public static final int NETWORK_ERROR_CODE = 1000;
    public static final int NO_FILL_ERROR_CODE = 1001;
    public static final int INTERNAL_ERROR_CODE = 2001;

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** error code */
    public int a() { return code; }

    /** error message */
    public String b() { return message; }
}
