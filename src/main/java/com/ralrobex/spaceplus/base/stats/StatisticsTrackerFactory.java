/*
 * Static entry point that makes a StatisticsTracker for a channel number.
 */
package com.ralrobex.spaceplus.base.stats;

import android.content.Context;

/** Makes the tracker of a statistics channel. */
public final class StatisticsTrackerFactory {
    private StatisticsTrackerFactory() {
    }

    /**
     * Returns a new tracker on every call; nothing is cached, and the context is not passed on.
     */
    public static StatisticsTracker create(int channel, Context context) {
        return new StatisticsTracker(channel);
    }
}
