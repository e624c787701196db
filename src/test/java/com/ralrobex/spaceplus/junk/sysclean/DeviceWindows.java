/*
 * Static helpers that play the device side for an accessibility service in tests. node builds
 * visible, bounded node trees; showWindow makes a tree the active window's root and sends a window
 * event; send delivers any event. await polls until work the service does on other threads shows
 * up in the shadows. Tests build a tree with node, pass it to showWindow, then await the clicks,
 * scrolls or global actions the shadows record.
 */
package com.ralrobex.spaceplus.junk.sysclean;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Rect;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;

import java.util.function.BooleanSupplier;

/** Test host: the windows that the device shows an accessibility service, and waiting for its work. */
public final class DeviceWindows {
    private DeviceWindows() {
    }

    /** The device shows a new window: it becomes the active root and a window event is sent. */
    public static void showWindow(AccessibilityService service, String pkg, int windowId, AccessibilityNodeInfo root) {
        // The root is set before the event is sent, so a service that reads getRootInActiveWindow
        // while handling the event sees the new tree.
        shadowOf(service).setRootInActiveWindow(root);
        send(service, pkg, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, windowId, root);
    }

    /**
     * Window id and source node are set through the record's shadow. The event goes straight to
     * onAccessibilityEvent on the calling thread.
     */
    public static void send(AccessibilityService service, String pkg, int type, int windowId, AccessibilityNodeInfo source) {
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        event.setPackageName(pkg);
        ShadowAccessibilityRecord record = Shadow.extract(event);
        record.setWindowId(windowId);
        record.setSourceNode(source);
        service.onAccessibilityEvent(event);
    }

    public static AccessibilityNodeInfo node(String cls, String text, boolean clickable, AccessibilityNodeInfo... children) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setClassName(cls);
        node.setText(text);
        node.setClickable(clickable);
        // Every node is visible and has 100x100 bounds, so a search that skips hidden or empty
        // nodes still considers it.
        node.setVisibleToUser(true);
        node.setBoundsInScreen(new Rect(0, 0, 100, 100));
        for (AccessibilityNodeInfo child : children) {
            // Children are attached through the shadow, which also lets a test add a child later,
            // as the scroll tests do.
            shadowOf(node).addChild(child);
        }
        return node;
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms on real wall-clock time, not the Robolectric clock, and fails after 10
        // seconds. The awaited work must happen on another thread, because this loop blocks the
        // caller.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }
}
