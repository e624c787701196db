/*
 * Builds a map with a single "action" entry and sends it through the default Tracker. Callers may
 * add entries to the map between createAction and report.
 */
package com.ralrobex.spaceplus.util.track;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import analytics.backend.Tracker;

/**
 * User actions (a click, a choice) sent to the action tracker back end.
 */
public final class ActionTracker {
    private ActionTracker() {
    }

    public static Map<String, String> createAction(String name) {
        Map<String, String> action = new HashMap<>();
        action.put("action", name);
        return action;
    }

    public static void report(Map<String, String> action) {
        Tracker.getDefault().send(action);
    }

    public static void track(Context context, String name) {
        // A shortcut for createAction followed by report, with no extra entries.
        report(createAction(name));
    }
}
