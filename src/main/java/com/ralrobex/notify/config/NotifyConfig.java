/*
 * Holds the notification cleaner's one stored setting, the intercept list mode. It is a
 * process-wide singleton. Every read goes to the "notify_config" preferences file through the
 * application context, so it never needs a Context passed in.
 */
package com.ralrobex.notify.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrobex.spaceplus.app.CleanApplication;

/**
 * The notification cleaner's settings: how intercepted notifications are listed (1 one by one,
 * 2 grouped by app).
 */
public class NotifyConfig {
    private static final NotifyConfig INSTANCE = new NotifyConfig();

    public static NotifyConfig getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return CleanApplication.getAppContext().getSharedPreferences("notify_config", Context.MODE_PRIVATE);
    }

    /**
     * Returns 1 (one entry per notification) when nothing has been stored yet.
     */
    public int getInterceptMode() {
        return prefs().getInt("intercept_mode", 1);
    }
}
