/*
 * Reports each event in a fixed set at most once per install, keeping a bit mask in AppSettings of
 * the events already sent. Each name maps to its own power of two. logOnce reads the mask, tests
 * the bit, sends if it is clear, then stores the mask with that bit set.
 */
package com.ralsadex.applockpubliclibrary.library.module.flurry;

import android.content.Context;

import com.ralsadex.applockpubliclibrary.library.config.AppSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计打点只报一次的打点项
 */
public class OneTimeEvents {

    /**
     * Each value is a single bit, so the eight names use bits 0 to 7; for example,
     * "first_password_unlock" is 32, which is bit 5.
     */
    private static final HashMap<String, Integer> eventFlags = new HashMap<String, Integer>();

    static {
        eventFlags.put("guide_recommend_show", 1);
        eventFlags.put("first_permission_dialog_show", 2);
        eventFlags.put("first_permission_guide_show", 4);
        eventFlags.put("password_firstset_show", 8);
        eventFlags.put("first_applock_list_show", 16);
        eventFlags.put("first_password_unlock", 32);
        eventFlags.put("unlock_theme_click", 64);
        eventFlags.put("guide_protect_click", 128);
    }

    public static boolean logOnce(Context context, String eventName, Map<String, String> params) {
        // eventName must be a key in the map, because for an unknown name get returns null and
        // unboxing it throws NullPointerException.
        int flag = eventFlags.get(eventName);
        int loggedFlags = AppSettings.getInstance(context).getLoggedEventFlags();

        // For example, a mask of 5 (bits 0 and 2) with flag 4 gives 5 & 4 = 4, so the event counts
        // as a duplicate.
        boolean duplicate = (loggedFlags & flag) == flag;

        if (!duplicate) {
            AnalyticsTracker.EventBuilder builder = AnalyticsTracker.newEvent(eventName);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.addParam(entry.getKey(), entry.getValue());
                }
            }
            builder.send();
            // OR keeps the bits set earlier, so 5 | 8 = 13.
            AppSettings.getInstance(context).setLoggedEventFlags(loggedFlags | flag);
        }

        // Returns true only when this call sent the event.
        return !duplicate;
    }

    public static boolean logOnce(Context context, String eventName) {
        return logOnce(context, eventName, null);
    }
}
