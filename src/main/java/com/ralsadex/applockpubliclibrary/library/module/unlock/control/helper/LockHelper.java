/*
 * Chooses the unlock window type from AppSettings, then builds a window by reflection from the
 * class that LockWindowManager registered for that type. Built windows are kept in a per-type
 * cache and reused until they have been finished. remove finishes the window now showing, and
 * cleanCache also forgets every built window.
 */
package com.ralsadex.applockpubliclibrary.library.module.unlock.control.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.ralsadex.applockpubliclibrary.library.config.AppSettings;
import com.ralsadex.applockpubliclibrary.library.module.lock.service.monitor.LockMonitor;
import com.ralsadex.applockpubliclibrary.library.module.unlock.control.LockWindowManager;
import com.ralsadex.applockpubliclibrary.library.module.unlock.control.PasswordManager;
import com.ralsadex.applockpubliclibrary.library.module.unlock.control.library.XWindowImpl;
import com.ralsadex.applockpubliclibrary.library.module.unlock.control.library.annotation.WindowType;

import java.util.EnumMap;
import java.util.Map;

/**
 * Shows the unlock window of the current lock type over a locked app, and takes it down.
 * A window is built per type, through its (Context, Object, Object) constructor, and built anew
 * once it has finished.
 */
public class LockHelper {
    private final Context context;
    private final LockWindowManager windowManager;
    private final Map<WindowType, XWindowImpl> cache = new EnumMap<>(WindowType.class);
    /**
     * The window most recently started. bShow and remove look only at this one.
     */
    private XWindowImpl current;

    public LockHelper(Context context, LockWindowManager windowManager) {
        this.context = context;
        this.windowManager = windowManager;
    }

    public boolean bShow() {
        return current != null && current.isShowing();
    }

    public void show(Intent intent, LockMonitor monitor, PasswordManager passwordManager) {
        // Example: getCurrentType() of 2 selects PatternType, and 1, 0 or any other value selects
        // PinType.
        WindowType type = AppSettings.getInstance(context).getCurrentType() == 2
                ? WindowType.PatternType : WindowType.PinType;
        XWindowImpl window = cache.get(type);
        // onCreate runs only on a freshly built window, so each window gets one onCreate followed
        // by one or more onStart calls.
        if (window == null || window.isFinish()) {
            window = create(type);
            // No class is registered for this type, so nothing is shown and current keeps its old
            // value.
            if (window == null) {
                return;
            }
            cache.put(type, window);
            window.onCreate(null);
        }
        current = window;
        // A null extras bundle is replaced by an empty one, so onStart never receives null from
        // here.
        window.onStart(intent.getExtras() != null ? intent.getExtras() : new Bundle());
    }

    private XWindowImpl create(WindowType type) {
        Class<?> cls = windowManager.getWindowClass(type);
        if (cls == null) {
            return null;
        }
        // A full-screen translucent overlay. From API 26 app overlays need
        // TYPE_APPLICATION_OVERLAY, and older versions use TYPE_PHONE.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        try {
            // The class needs a public (Context, Object, Object) constructor and must extend
            // XWindowImpl. A failed lookup, constructor or cast is rethrown as
            // IllegalStateException.
            return (XWindowImpl) cls.getConstructor(Context.class, Object.class, Object.class)
                    .newInstance(context, context.getSystemService(Context.WINDOW_SERVICE), params);
        } catch (Exception e) {
            throw new IllegalStateException("cannot build unlock window " + cls, e);
        }
    }

    public void remove() {
        if (bShow()) {
            current.finish();
        }
    }

    /** Takes the window down and drops the built windows, so the next lock builds them anew. */
    public void cleanCache() {
        remove();
        cache.clear();
        current = null;
    }
}
