/*
 * Stand-in for Google Mobile Ads (not served): only the members this app calls. Fill comes from
 * the local ad server stand-in through stubs.ads.StubAdNetwork; answers reach the same listener
 * calls as the real SDK.
 */
package com.google.android.gms.ads;

import android.location.Location;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    final List<String> testDevices;

    private AdRequest(Builder builder) {
        testDevices = builder.testDevices;
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<>();

        /**
         * These setters discard their argument; in the SDK they add targeting data such as
         * location, birthday, gender and content URL to the request.
         */
        public Builder setLocation(Location location) { return this; }

        public Builder setRequestAgent(String agent) { return this; }

        public Builder setBirthday(Date birthday) { return this; }

        public Builder setGender(int gender) { return this; }

        public Builder setIsDesignedForFamilies(boolean families) { return this; }

        public Builder setContentUrl(String url) { return this; }

        public Builder addTestDevice(String id) {
            testDevices.add(id);
            return this;
        }

        public AdRequest build() { return new AdRequest(this); }
    }
}
