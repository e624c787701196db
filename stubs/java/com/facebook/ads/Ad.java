/*
 * Stand-in for Facebook Audience Network (not served): only the members this app calls, with this
 * build's letter name i() for NativeAd's title.
 * Fill comes from the local ad server stand-in through stubs.ads.StubAdNetwork.
 */
package com.facebook.ads;

public interface Ad {
}
