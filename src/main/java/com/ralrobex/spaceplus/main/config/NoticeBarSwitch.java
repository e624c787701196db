/*
 * Lazy singleton over the "notice_bar" SharedPreferences file, holding two booleans that default
 * to false. Every call fetches the preferences afresh and writes use apply, so a new value is
 * visible to later reads at once while the disk write happens in the background.
 */
package com.ralrobex.spaceplus.main.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrobex.spaceplus.app.CleanApplication;

/**
 * The launched flag and the notice bar switch (both turned on when the user starts the app past
 * the agreement).
 */
public class NoticeBarSwitch {
    private static NoticeBarSwitch instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized NoticeBarSwitch getInstance() {
        if (instance == null) {
            instance = new NoticeBarSwitch();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return CleanApplication.getAppContext().getSharedPreferences("notice_bar", Context.MODE_PRIVATE);
    }

    public boolean isLaunched() {
        return prefs().getBoolean("launched", false);
    }

    public void markLaunched() {
        prefs().edit().putBoolean("launched", true).apply();
    }

    public boolean isEnabled() {
        return prefs().getBoolean("enabled", false);
    }

    public void setEnabled(boolean enabled) {
        prefs().edit().putBoolean("enabled", enabled).apply();
    }
}
