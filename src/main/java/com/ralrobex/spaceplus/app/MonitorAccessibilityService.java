/*
 * Publishes the connected accessibility service through a static instance and passes its creation,
 * connection and events to a fixed array of handlers. Handlers are told of creation before the
 * instance is set at connection. The instance is cleared on destroy only if it still points at
 * this service.
 */
package com.ralrobex.spaceplus.app;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import com.ralrobex.spaceplus.junk.sysclean.AccessibilityHandler;
import com.ralrobex.spaceplus.junk.sysclean.JunkSysCleanAccessibility;

/**
 * The app's accessibility service: while connected it is reachable through getInstance, and it
 * hands its events and lifecycle to the features that use it.
 */
public class MonitorAccessibilityService extends AccessibilityService {
    private static MonitorAccessibilityService instance;
    /**
     * Events reach handlers in this array's order.
     */
    private final AccessibilityHandler[] handlers = {JunkSysCleanAccessibility.getInstance()};

    public static MonitorAccessibilityService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        for (AccessibilityHandler handler : handlers) {
            // Runs before onServiceConnected, so getInstance is still null while the handlers are
            // told of creation.
            handler.onServiceCreate(this);
        }
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // From here until onDestroy, getInstance returns this service.
        instance = this;
        for (AccessibilityHandler handler : handlers) {
            handler.onServiceConnected();
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        for (AccessibilityHandler handler : handlers) {
            // A handler that is not enabled skips the event but still receives the lifecycle
            // calls.
            if (handler.isEnabled()) {
                handler.onAccessibilityEvent(event);
            }
        }
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        // The check keeps a newer service instance from being cleared by an older one that is
        // being destroyed.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
