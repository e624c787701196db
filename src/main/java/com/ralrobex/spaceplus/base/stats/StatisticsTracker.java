/*
 * Sends one analytics record per event call, tagged with the channel number fixed when the tracker
 * was made.
 */
package com.ralrobex.spaceplus.base.stats;

import java.util.HashMap;
import java.util.Map;

import analytics.backend.Tracker;

/**
 * Counts named events of one statistics channel on the analytics back end.
 */
public class StatisticsTracker {
    private final int channel;

    /**
     * Package-private, so callers outside this package get a tracker through
     * StatisticsTrackerFactory.
     */
    StatisticsTracker(int channel) {
        this.channel = channel;
    }

    public void onEvent(String eventId) {
        // A new map for every call, holding the event id under "stat" and the channel as a decimal
        // string, for example 7 becomes "7".
        Map<String, String> event = new HashMap<>();
        event.put("stat", eventId);
        event.put("channel", String.valueOf(channel));
        Tracker.getDefault().send(event);
    }
}
