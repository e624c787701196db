/*
 * Carries one optional Location, null until set; setLocation returns the request so calls can be
 * chained.
 */
package com.zalvilor.android.adsdk.ads;

import android.location.Location;

/**
 * Options of an interstitial request: the location sent to the ad server.
 */
public class HkAdRequest {
    private Location location;

    public Location getLocation() {
        return location;
    }

    public HkAdRequest setLocation(Location location) {
        this.location = location;
        return this;
    }
}
