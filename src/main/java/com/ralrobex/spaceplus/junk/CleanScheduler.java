/*
 * Keeps at most one full-screen overlay window up during a clean and takes it down on a delayed
 * main-thread step. A page calls showView to put the overlay up, then schedule to have it removed
 * and be told when. The shared shownView field holds only the view that was last added
 * successfully, so a second showView replaces the first overlay.
 */
package com.ralrobex.spaceplus.junk;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows the clean overlay above the settings screen while the system cache is cleaned, and takes
 * it down when the scheduled result step runs.
 */
public class CleanScheduler {

    public interface Callback {
        void onFinish();
    }

    private static CleanScheduler instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View shownView;

    private CleanScheduler(Context context) {
        // The application context is kept, so the single instance outlives any activity that first
        // asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized CleanScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new CleanScheduler(context);
        }
        return instance;
    }

    /**
     * Puts the view in an overlay window; without the overlay permission the clean runs
     * without it.
     */
    @SuppressWarnings("deprecation")
    public void showView(View view) {
        // Removing any earlier overlay first keeps shownView pointing at the only window this
        // class has added.
        hideView();
        // The window is full-screen and translucent, and FLAG_NOT_FOCUSABLE leaves key input to
        // the window below. From Android O, apps must use TYPE_APPLICATION_OVERLAY, so TYPE_PHONE
        // is used only on older releases.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // If addView throws, for example without the overlay permission, shownView is not set, so
        // a later hideView does not try to remove a view that was never added.
        try {
            windowManager().addView(view, params);
            shownView = view;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * After the delay, the overlay is removed and the callback runs on the main thread.
     */
    public void schedule(long delayMillis, final Callback callback) {
        // Each call posts its own runnable on the main looper. For example, schedule(3000, cb)
        // removes the overlay and then calls cb about three seconds later on the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideView();
                callback.onFinish();
            }
        }, delayMillis);
    }

    private void hideView() {
        if (shownView != null) {
            try {
                windowManager().removeView(shownView);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // This is cleared even when removeView throws, so the next hideView does not try the
            // same view again.
            shownView = null;
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
