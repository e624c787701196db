/*
 * Replaces the two search methods of AccessibilityNodeInfo wherever a test lists this class in
 * @Config shadows. Both methods share collect, which walks the subtree depth-first from the node
 * searched on, the node itself included. Matches come back in pre-order, so a parent comes before
 * its children and earlier siblings before later ones.
 */
package com.ralrobex.spaceplus.junk.sysclean;

import android.view.accessibility.AccessibilityNodeInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Test host: searches a node tree by text and by view id the way the device's accessibility
 * framework does (Robolectric's shadow has no search).
 */
@Implements(AccessibilityNodeInfo.class)
public class DeviceNodeShadow extends ShadowAccessibilityNodeInfo {
    @RealObject
    private AccessibilityNodeInfo node;

    @Implementation
    protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
        List<AccessibilityNodeInfo> found = new ArrayList<>();
        // Text matching lower-cases both sides and tests containment, so "ok" also finds "Tap OK
        // to clear all cached data". Any whole-word choice has to be made by the caller.
        collect(node, text.toLowerCase(), null, found);
        return found;
    }

    @Implementation
    protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String viewId) {
        List<AccessibilityNodeInfo> found = new ArrayList<>();
        // View ids must match exactly. Passing null as text makes collect take the view-id branch.
        collect(node, null, viewId, found);
        return found;
    }

    /**
     * Exactly one of text and viewId is expected to be non-null. A node whose text is null never
     * matches by text.
     */
    private static void collect(AccessibilityNodeInfo n, String text, String viewId, List<AccessibilityNodeInfo> found) {
        boolean hit = text != null
                ? n.getText() != null && n.getText().toString().toLowerCase().contains(text)
                : viewId.equals(n.getViewIdResourceName());
        if (hit) {
            found.add(n);
        }
        for (int i = 0; i < n.getChildCount(); i++) {
            collect(n.getChild(i), text, viewId, found);
        }
    }
}
