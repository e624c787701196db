/*
 * Manages the single guide overlay. guideView is non-null exactly while it is attached to the
 * window manager, and show, refresh and dismiss all check that first, so repeated calls do
 * nothing.
 */
package com.ralsadex.applock.module.launch.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.ralsadex.applock.AppLockState;
import com.ralsadex.applock.module.view.permission_guide.PermissionGuideView;
import com.ralsadex.applockpubliclibrary.library.config.AppSettings;

/**
 * The guide shown over the usage-access settings screen: an overlay with the animation of the
 * switch to turn on. While it is up the lock leaves the settings screen alone.
 */
public class LaunchViewHelper {
    private static LaunchViewHelper instance;

    private final Context context;
    private PermissionGuideView guideView;

    private LaunchViewHelper(Context context) {
        this.context = context;
    }

    public static synchronized LaunchViewHelper getInstance(Context context) {
        // Rebuilt only when the caller's application context differs from the held one, because
        // the constructor is always given the application context.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LaunchViewHelper(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isShowing() {
        return guideView != null;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        AppSettings.getInstance(context).setScreenLockEnabled(true);
        guideView = new PermissionGuideView(context);
        // Full width and wrapped height, pinned to the bottom. From Android O, apps must use
        // TYPE_APPLICATION_OVERLAY because TYPE_PHONE is refused there. The not-focusable and
        // not-touchable flags let keys and touches pass through to the screen below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        windowManager().addView(guideView, params);
        guideView.startGuide();
    }

    /** Takes the guide down once access is granted, else plays it again. */
    public void refresh() {
        if (!isShowing()) {
            return;
        }
        // Usage access is checked again on every call.
        if (AppLockState.hasUsageAccess(context)) {
            dismiss();
        } else {
            guideView.startGuide();
        }
    }

    public void dismiss() {
        if (isShowing()) {
            // The animation stops before the view leaves the window, and the field is cleared so
            // that a later show adds a new view.
            guideView.stopGuide();
            windowManager().removeView(guideView);
            guideView = null;
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
