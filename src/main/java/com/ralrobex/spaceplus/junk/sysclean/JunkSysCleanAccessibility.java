/*
 * Singleton hook that links the accessibility service's callbacks to JunkSysCleanManager: it is
 * always enabled, passes each event to the current executor's NodeFinder when both exist, and
 * tells the manager when the service connects.
 */
package com.ralrobex.spaceplus.junk.sysclean;

import android.accessibilityservice.AccessibilityService;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.ralrobex.spaceplus.junk.sysclean.util.DebugFlags;

/**
 * 系统管理
 *
 */
public class JunkSysCleanAccessibility extends AccessibilityHandler {
    private static final String TAG = JunkSysCleanAccessibility.class.getSimpleName();
    private static JunkSysCleanAccessibility instance = null;

    public static JunkSysCleanAccessibility getInstance() {
        // The second check under the class lock means two first calls that race do not both create
        // an instance.
        if (instance == null) {
            synchronized (JunkSysCleanAccessibility.class) {
                if (instance == null) {
                    instance = new JunkSysCleanAccessibility();
                }
            }
        }
        return instance;
    }


    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onServiceCreate(AccessibilityService service) {
        if (DebugFlags.DEBUG) {
            Log.i(TAG, "junksys oncreate");
        }

    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        JunkActionExecutor executor = JunkSysCleanManager.getInstance().executor;
        // Events that arrive while there is no executor or finder are discarded.
        if (executor != null && executor.finder != null) {
            executor.finder.handleEvent(event);
        }
    }

    @Override
    public void onServiceConnected() {
        if (DebugFlags.DEBUG) {
            Log.i(TAG, "onServiceConnected");
        }
        JunkSysCleanManager.getInstance().notifyServiceConnected();
    }
}
