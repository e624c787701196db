/*
 * Tells callers whether a named feature switch is on, by asking CloudControlManager; the context
 * argument is not used.
 */
package com.ralrobex.spaceplus;

import android.content.Context;

import com.ralrobex.spaceplus.util.CloudControlManager;

/**
 * The feature switch: whether a named feature is on, from the cloud-controlled settings.
 */
public final class AppInstallChecker {
    private AppInstallChecker() {
    }

    public static boolean isSwitchOn(Context context, String name) {
        return CloudControlManager.getInstance().isSwitchOn(name);
    }
}
