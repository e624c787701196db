/*
 * Holds, per application, a map from each WindowType to the window class registered for it, filled
 * from the UnlockWindow annotation. It also holds a LockHelper that looks classes up here when it
 * builds windows. Asking for the singleton with a different application context replaces it,
 * dropping the registered classes and the helper's built windows.
 */
package com.ralsadex.applockpubliclibrary.library.module.unlock.control;

import android.content.Context;

import com.ralsadex.applockpubliclibrary.library.module.unlock.control.helper.LockHelper;
import com.ralsadex.applockpubliclibrary.library.module.unlock.control.library.annotation.UnlockWindow;
import com.ralsadex.applockpubliclibrary.library.module.unlock.control.library.annotation.WindowType;

import java.util.EnumMap;
import java.util.Map;

/**
 * Knows the unlock window class of each lock type (from its UnlockWindow annotation) and owns the
 * helper that shows them.
 */
public class LockWindowManager {
    private static LockWindowManager instance;

    private final Context context;
    private final Map<WindowType, Class<?>> windowClasses = new EnumMap<>(WindowType.class);
    private final LockHelper lockHelper;

    private LockWindowManager(Context context) {
        this.context = context.getApplicationContext();
        // The helper gets this manager while it is still being built, but only stores the
        // reference. The windowClasses field is already initialised by then.
        lockHelper = new LockHelper(this.context, this);
    }

    public static synchronized LockWindowManager getInstance(Context context) {
        // A new application (as in each test) gets new windows.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LockWindowManager(context);
        }
        return instance;
    }

    public void registerWindows(Class<?>... classes) {
        for (Class<?> cls : classes) {
            // Classes without the annotation are skipped silently. A later class with the same
            // type replaces the earlier one, so registering two PinType windows keeps the second.
            UnlockWindow window = cls.getAnnotation(UnlockWindow.class);
            if (window != null) {
                windowClasses.put(window.type(), cls);
            }
        }
    }

    public Class<?> getWindowClass(WindowType type) {
        // Returns null for a type with no registered class, and LockHelper.create treats that as
        // nothing to show.
        return windowClasses.get(type);
    }

    public LockHelper getLockHelper() {
        return lockHelper;
    }
}
