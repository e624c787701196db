/*
 * Base for features driven by the accessibility service. It keeps no state, so each subclass holds
 * whatever service reference it is given in onServiceCreate.
 */
package com.ralrobex.spaceplus.junk.sysclean;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * A feature fed by MonitorAccessibilityService: the service hands it its lifecycle and, while
 * isEnabled, its events.
 */
public abstract class AccessibilityHandler {

    public abstract boolean isEnabled();

    public abstract void onServiceCreate(AccessibilityService service);

    public abstract void onAccessibilityEvent(AccessibilityEvent event);

    public abstract void onServiceConnected();
}
