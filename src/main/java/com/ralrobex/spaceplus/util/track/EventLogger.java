/*
 * Follows the same pattern keyed "event": createEvent starts a map that callers may extend, and
 * log sends it through the default Tracker.
 */
package com.ralrobex.spaceplus.util.track;

import java.util.HashMap;
import java.util.Map;

import analytics.backend.Tracker;

/**
 * Named feature events (flurry-style keys) sent to the analytics back end.
 */
public final class EventLogger {
    private EventLogger() {
    }

    public static Map<String, String> createEvent(String name) {
        Map<String, String> event = new HashMap<>();
        event.put("event", name);
        return event;
    }

    public static void log(Map<String, String> event) {
        Tracker.getDefault().send(event);
    }
}
