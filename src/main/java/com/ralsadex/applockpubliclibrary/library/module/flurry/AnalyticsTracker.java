/*
 * Forwards named events, each with up to ten string params, to BiLogAgent once it is initialized,
 * and limits daily events to one send per calendar day. startSession must run with
 * enableCrashReport true before any event is reported, or report drops every event without error.
 * Callers get an EventBuilder from newEvent, add params, then call send. sendDailyEvent first asks
 * the event's in-memory hourly throttle, then a per-day flag kept in AppSettings, and marks the
 * day only after a send that did not throw.
 */
package com.ralsadex.applockpubliclibrary.library.module.flurry;

import android.content.Context;
import android.util.Log;

import com.ralsadex.applockpubliclibrary.library.config.AppSettings;

import java.util.Calendar;
import java.util.HashMap;

import bilog.core.agent.BiLogAgent;

public class AnalyticsTracker {
    private static boolean sessionStarted;
    private static boolean analyticsStarted;

    public static void startSession(Context context, String apiKey,
                                    boolean enableCrashReport) throws IllegalArgumentException {
        // The agent is initialized and event reporting switched on only when this flag is true;
        // with false, later reports are silently skipped.
        if (enableCrashReport) {
            initAgent(context);
            analyticsStarted = true;
        }
    }

    private static void initAgent(Context context) {
        BiLogAgent.init(context, "YOUR_BILOG_APP_ID");
    }
    public static EventBuilder newEvent(String name) {
        return new EventBuilder().setEventName(name);
    }
    
    public static void flush() {
    }
    
    /**
     * 每天只发送一次该事件，如果准备今天发送，返回true, 否则返回false
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean sendDailyEvent(Context context, EventName.DailyEvent event) {
        try {
            boolean result = false;
            // The do/while(false) lets the hourly check leave early with break while keeping a
            // single return.
            do {
                // This is a cheap in-memory check: an event sent less than an hour ago returns
                // false without reading settings.
                if (!event.isCheckDue()) {
                    break;
                }
                // Calendar.MONTH is zero-based, so March gives 2; the same triple is used for both
                // the read and the write, which keeps them consistent.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                int month = Calendar.getInstance().get(Calendar.MONTH);
                int day = Calendar.getInstance().get(Calendar.DATE);
                if (!AppSettings.getInstance(context).isDailyEventSent(event.getEventName(), year, month, day)) {
                    // The send comes before the flag is stored, so if it throws, the catch returns
                    // false and the day stays unmarked for a retry.
                    event.send(context);
                    AppSettings.getInstance(context).setDailyEventSent(event.getEventName(), year, month, day, true);
                    result = true;
                }
            } while (false);
            return result;
        } catch (Exception e) {
            return false;
        }
    }


    public static class EventBuilder {
        private final static String TAG = EventBuilder.class.getSimpleName();
        private String eventName;
        private HashMap<String, String> params;

        public EventBuilder setEventName(String name) {
            eventName = name;
            return this;
        }

        public EventBuilder addParam(String name, String value) {
            ensureParams();

            // Once ten keys are held, every further put is refused, even one that would only
            // overwrite an existing key.
            if (params.keySet().size() < 10) {
                params.put(name, value);
            } else {
                Log.w(TAG, "add fail : the params of the event is exceed 10");
            }

            return this;
        }

        public void report(boolean endSession, boolean sendEvent) {
            // params stays null if addParam was never called, and is passed as is.
            if (analyticsStarted && sendEvent) {
                    BiLogAgent.onEvent(eventName, params);
            }

            if (sessionStarted && endSession) {
                isReady(false);
            }
        }

        public void send() {
            report(true, true);
        }

        private boolean isReady(boolean updateNextSendTime) {
            return true;
        }

        private void ensureParams() {
            if (params == null) {
                params = new HashMap<>();
            }
        }
    }
}
