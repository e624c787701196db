/*
 * Reads and writes four boolean settings in one private SharedPreferences file reached through the
 * application context. Each getter carries its own default. auto_clean and auto_clean_configured
 * are stored apart, so an untouched setting can be told from one the user turned off.
 */
package com.ralrobex.spaceplus.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrobex.spaceplus.app.SpaceApplication;

/**
 * The user's general settings.
 */
public class GeneralPreferences {
    private static final String PREFS = "general_settings";
    private static final GeneralPreferences INSTANCE = new GeneralPreferences();

    public static GeneralPreferences getInstance() {
        return INSTANCE;
    }

    /**
     * Fetched on every call, so the application context must exist before any setting is read.
     */
    private SharedPreferences prefs() {
        return SpaceApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The notification bar entry; on by default. */
    public boolean isNotificationEnabled() {
        return prefs().getBoolean("notification", true);
    }

    public void setNotificationEnabled(boolean enabled) {
        // apply writes to disk in the background; a read right after the call already sees the new
        // value.
        prefs().edit().putBoolean("notification", enabled).apply();
    }

    /** Scanning memory junk while boosting; on by default. */
    public boolean isBoostScanEnabled() {
        return prefs().getBoolean("boost_scan", true);
    }

    public void setBoostScanEnabled(boolean enabled) {
        prefs().edit().putBoolean("boost_scan", enabled).apply();
    }

    /** The junk reminder (auto clean); off until the user turns it on. */
    public boolean isAutoCleanEnabled() {
        return prefs().getBoolean("auto_clean", false);
    }

    public void setAutoCleanEnabled(boolean enabled) {
        prefs().edit().putBoolean("auto_clean", enabled).apply();
    }

    /** Whether the user has made a choice about auto clean. */
    public boolean isAutoCleanConfigured() {
        // With both keys, the default of off is kept apart from a user's choice of off; both read
        // false until set.
        return prefs().getBoolean("auto_clean_configured", false);
    }

    public void setAutoCleanConfigured(boolean configured) {
        prefs().edit().putBoolean("auto_clean_configured", configured).apply();
    }
}
