/*
 * Decides whether the app may draw windows over other apps. PermissionDispatcher selects a check
 * per Android level: always granted below KitKat, an AppOps query through reflection on KitKat,
 * and Settings.canDrawOverlays from Marshmallow. On Marshmallow the result also depends on
 * ScreenLockSettings.requiresOverlayPermission. The guide method builds prompt text naming the app
 * and passes it to OverlayGuide.
 */
package com.ralrobex.spaceplus.screenlock.permission;

import android.content.Context;
import android.os.Binder;
import android.provider.Settings;

import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.utils.AppPackages;
import com.ralrobex.spaceplus.screenlock.R;
import com.ralrobex.spaceplus.screenlock.action.PermissionDispatcher;
import com.ralrobex.spaceplus.screenlock.action.ScreenLockSettings;
import com.ralrobex.spaceplus.util.AppNameUtils;
import com.ralrobex.spaceplus.util.ResourceUtils;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

public class OverlayPermission {
    /**
     * Read once, when the class is loaded, from the application.
     */
    private final static Context context = SpaceApplication.getContext();

    /**
     * Checks if this application has permission to draw overlay (on-top) window
     * of other applications.
     * Below KitKat, this should always return true.
     *
     * @return true if this application has permission, false otherwise.
     */
    public static boolean isOverlayPermissionGranted() {
        // The AtomicBoolean serves as a mutable holder that the anonymous callback can set.
        // dispatchPermissionCallback runs synchronously, so the value is set before it is read
        // below.
        final AtomicBoolean granted = new AtomicBoolean(false);
        PermissionDispatcher.dispatchPermissionCallback(new PermissionDispatcher.PermissionCallback() {
            @Override
            public void onBelowKitKat() {
                granted.set(true);
            }

            @Override
            public void onKitKat() {
                granted.set(checkAppOpsOverlay());
            }

            @Override
            public void onMarshmallow() {
                // On 6.0 the system check is skipped, and permission treated as granted, when
                // settings say overlays are not required. From 7.1 the system answer always
                // decides.
                if (ScreenLockSettings.requiresOverlayPermission()) {
                    granted.set(Settings.canDrawOverlays(context));
                } else {
                    granted.set(true);
                }
            }

            @Override
            public void onNougat() {
                granted.set(Settings.canDrawOverlays(context));
            }

        });

        return granted.get();
    }


    // Queries AppOpsManager.checkOp(24 = OP_SYSTEM_ALERT_WINDOW) through reflection.
    private static boolean checkAppOpsOverlay() {
        boolean granted = false;
        try {
            Object object = SpaceApplication.getContext().getSystemService("appops");
            if (object != null) {
                Method method = object.getClass().getMethod("checkOp", int.class, int.class, String.class);
                if (method != null) {
                    // A checkOp result of 0 counts as granted, and any other mode as denied.
                    granted = (Integer) method.invoke(object, 24, Binder.getCallingUid(), SpaceApplication.getContext().getPackageName()) == 0;
                    if (granted == false) {
                        // A denial is still reported as granted when overlay permission is not
                        // required.
                        granted = !ScreenLockSettings.requiresOverlayPermission();
                    }
                }
            }
        } catch (Exception e) {
            // Any reflection failure, such as a missing method, reports false.
            granted = false;
        }

        return granted;
    }

    /**
     * 在这里弹出需要弹窗权限的通知或动态提示
     */
    public static void showOverlayPermissionGuide(boolean needAppName, String pageId) {
        // Without needAppName, an empty string is passed on as the guide text.
        String data = "";
        if (needAppName) {
            String appName = AppNameUtils.getAppName(context, AppPackages.getSelfPackageName());
            if (appName == null) {
                appName = "";
            }
            data = ResourceUtils.getString(R.string.screenlock_permission_window_anim_title, appName);
        }

        OverlayGuide.showGuide(data, pageId);
    }
}
