/*
 * Stand-in for Google Mobile Ads native formats (not served): only the members this app calls,
 * including the letter names of this build (b() headline, c_2/d_2 the loaded ads).
 */
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static class Builder {
        /**
         * Ignored here, unlike the SDK, where true skips the image downloads.
         */
        public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
