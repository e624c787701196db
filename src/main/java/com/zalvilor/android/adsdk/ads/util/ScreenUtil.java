/*
 * Reads the current display size in pixels and converts pixels to dp by dividing by the density
 * and rounding.
 */
package com.zalvilor.android.adsdk.ads.util;

import android.content.Context;

public class ScreenUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int pxToDp(Context context, int px) {
        // For example, 300 px at density 2.0 gives 150 dp, and 301 px gives 150.5, which rounds to
        // 151.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
