/*
 * Two static checks made before the lock window is put up: requiresOverlayPermission compares the
 * running SDK level with Marshmallow, and isPhoneWindowAllowed asks Settings.canDrawOverlays,
 * using the application context from SpaceApplication.
 */
package com.ralrobex.spaceplus.screenlock.action;

import android.os.Build;
import android.provider.Settings;

import com.ralrobex.spaceplus.app.SpaceApplication;

/**
 * Platform rules for the overlay window: from Marshmallow the system grants drawing over other
 * apps through a setting; before it a toast window needs no permission.
 */
public class ScreenLockSettings {

    public static boolean requiresOverlayPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * A phone window may be used only when the overlay setting is granted.
     */
    public static boolean isPhoneWindowAllowed() {
        return Settings.canDrawOverlays(SpaceApplication.getContext());
    }
}
