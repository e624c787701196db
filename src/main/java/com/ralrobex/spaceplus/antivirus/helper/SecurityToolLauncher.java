/*
 * Launches the system security settings screen through ActivityLauncher, using the given activity
 * as the starting context.
 */
package com.ralrobex.spaceplus.antivirus.helper;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.ralrobex.spaceplus.util.ActivityLauncher;

/**
 * Opens the device's security settings.
 */
public class SecurityToolLauncher {
    public static void launch(Activity activity) {
        ActivityLauncher.startIntent(activity, new Intent(Settings.ACTION_SECURITY_SETTINGS));
    }
}
