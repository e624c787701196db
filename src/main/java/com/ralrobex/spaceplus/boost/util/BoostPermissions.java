/*
 * Three checks against the application context, one for each requirement, each read fresh on every
 * call.
 */
package com.ralrobex.spaceplus.boost.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.ralrobex.spaceplus.app.CleanApplication;

/**
 * What the deep (accessibility) boost needs from the device: the accessibility service on, the
 * floating window allowed and the camera permission granted.
 */
public class BoostPermissions {

    public static boolean isAccessibilityAuthSetting() {
        // A null service name accepts any of this app's own services.
        return AccessibilityUtils.isServiceEnabled(CleanApplication.getAppContext(),
                CleanApplication.getAppContext().getPackageName(), null);
    }

    public static boolean isFloatAnimationWindow() {
        // Below Android M the overlay permission comes with the install, so it always counts as
        // allowed there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(CleanApplication.getAppContext());
    }

    public static boolean isCameraAuthSetting() {
        // Checks the camera permission for the app itself when called from its own process, not
        // over IPC.
        return CleanApplication.getAppContext().checkCallingOrSelfPermission(Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }
}
