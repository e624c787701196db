/*
 * Base type of the in-house report records: each subclass renders itself as one JSON string for
 * DataReporter.
 */
package com.ralrobex.spaceplus.base.utils.analytics;

/**
 * One record of the in-house data report; DataReporter sends its JSON.
 */
public abstract class AnalyticsEvent {
    /**
     * May return null; DataReporter then uploads nothing.
     */
    public abstract String toJson();
}
