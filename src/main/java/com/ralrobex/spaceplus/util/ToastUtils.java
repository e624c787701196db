/*
 * Shows resource-text toasts on the application context and maps a millisecond duration to one of
 * the two toast lengths.
 */
package com.ralrobex.spaceplus.util;

import android.widget.Toast;

import com.ralrobex.spaceplus.app.SpaceApplication;

/**
 * Toasts of the app.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    /** Shows the text; a duration above 2 s shows the long toast. */
    public static void show(int textRes, int durationMs) {
        // 2000 gives the short toast and 2001 gives the long one.
        Toast.makeText(SpaceApplication.getContext(), textRes,
                durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
