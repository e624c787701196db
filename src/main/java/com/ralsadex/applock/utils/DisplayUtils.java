/*
 * Keeps the screen width and the status bar height in statics; init refreshes both from a context,
 * and until it runs statusBarHeight is 0.
 */
package com.ralsadex.applock.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Screen sizes and dp conversion for the app lock's views. */
public class DisplayUtils {
    public static int statusBarHeight;
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the system has no such dimension, the height stays 0.
        statusBarHeight = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dpToPx(float dp) {
        // Uses the system display density and rounds the result: 1.5 dp at density 2.0 gives 3 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }
}
