/*
 * Stand-in for Google Mobile Ads native formats (not served): only the members this app calls,
 * including the letter names of this build (b() headline, c_2/d_2 the loaded ads).
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;

public class NativeContentAdView extends NativeAdView {
    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
