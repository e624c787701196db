/*
 * Converts sizes using the display metrics of the given context or of the application.
 */
package com.ralrobex.spaceplus.util;

import android.content.Context;
import android.util.TypedValue;

import com.ralrobex.spaceplus.app.SpaceApplication;

/**
 * dp/px conversion and screen size.
 */
public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest for positive sizes, e.g. 3 dp at density
        // 1.5 gives 4.5 + 0.5 and so 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        // Uses the application context's display metrics.
        return dip2px(SpaceApplication.getContext(), dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** A size in the given TypedValue unit (1: dp), in px. */
    public static float getAdjustedDimension(Context context, float value, int unit) {
        // unit is a TypedValue constant such as COMPLEX_UNIT_DIP; the result is not rounded.
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }
}
