/*
 * Stand-in for Facebook Audience Network (not served): only the members this app calls, with this
 * build's letter name i() for NativeAd's title.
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

    public int getErrorCode() { return code; }

    public String getErrorMessage() { return message; }
}
