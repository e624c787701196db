/*
 * Launches the screen-lock activity through ActivityLauncher, passing the page and source with an
 * empty middle argument.
 */
package com.ralrobex.spaceplus.module.bridge;

import android.content.Context;
import android.content.Intent;

import com.ralrobex.spaceplus.util.ActivityLauncher;

/**
 * The Home tab's screen-lock icon: opens the screen that turns the screen lock on.
 */
public class ScreenLockBridge {

    public static void open(Context context, String pageId, String source) {
        // The activity is named by a string, so a rename of that class is not caught at compile
        // time.
        Intent intent = new Intent().setClassName(context, "com.ralrobex.spaceplus.screenlock.ui.ChargingLockOpenActivity");
        ActivityLauncher.startActivity(context, intent, pageId, "", source);
    }
}
