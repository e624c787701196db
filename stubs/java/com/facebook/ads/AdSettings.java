/*
 * Stand-in for Facebook Audience Network (not served): only the members this app calls, with this
 * build's letter name i() for NativeAd's title.
 * Fill comes from the local ad server stand-in through stubs.ads.StubAdNetwork.
 */
package com.facebook.ads;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AdSettings {
    private static final List<String> testDevices = new ArrayList<>();

    /**
     * The devices are only kept here; the SDK serves test ads to the listed device hashes.
     */
    public static void addTestDevices(Collection<String> devices) {
        if (devices != null) testDevices.addAll(devices);
    }
}
