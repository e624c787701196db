/*
 * Immutable banner size in dp, converted to pixels on each call with the context's screen density.
 */
package com.zalvilor.android.adsdk.ads.mediator;

import android.content.Context;

/**
 * Banner size in dp.
 */
public class HkMediatorAdSize {
    public static final HkMediatorAdSize BANNER = new HkMediatorAdSize(320, 50);

    private final int width;
    private final int height;

    public HkMediatorAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidthInPixels(Context context) {
        // Rounded to the nearest pixel: width 320 at density 2.75 gives 880, and height 50 gives
        // 137.5, which rounds to 138.
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
