/*
 * Stand-in for Google Mobile Ads native formats (not served): only the members this app calls,
 * including the letter names of this build (b() headline, c_2/d_2 the loaded ads).
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

import org.json.JSONObject;

/** The loaded app-install ad. */
public class d_2 extends NativeAppInstallAd {
    public d_2(JSONObject json, AdListener listener) {
        super(json, listener);
    }

    @Override
    public CharSequence b() {
        return json.optString("headline");
    }
}
