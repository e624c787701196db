/*
 * A lazily created singleton over the private "quick_notify_config" preferences, which are read
 * again on each call, so a write through setToolbarOn is seen by the next getter. Whether the bar
 * can show combines getToolbarState with isBlocked, which asks the system and not the preferences.
 */
package com.ralrobex.spaceplus.notify.quick.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.ralrobex.spaceplus.app.SpaceApplication;

import java.util.Arrays;
import java.util.List;

/**
 * 快捷通知栏配置: whether the bar is offered and shown, and which items it holds
 * (1 camera, 2 gallery, 3 calendar, 4 file manager, 5 dialer, 6 flashlight, 123 weather).
 */
public class QuickNotifyConfig {
    private static volatile QuickNotifyConfig instance;

    private SharedPreferences prefs() {
        return SpaceApplication.getContext().getSharedPreferences("quick_notify_config", Context.MODE_PRIVATE);
    }

    public static QuickNotifyConfig getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance.
        if (instance == null) {
            synchronized (QuickNotifyConfig.class) {
                if (instance == null) {
                    instance = new QuickNotifyConfig();
                }
            }
        }
        return instance;
    }

    /** The feature is offered (on unless switched off). */
    public boolean isQuickNotifyEnabled() {
        return prefs().getBoolean("enabled", true);
    }

    /** 1: the bar is shown, 0: it is not, -1: the feature is not offered. */
    public int getToolbarState() {
        if (!isQuickNotifyEnabled()) {
            return -1;
        }
        return prefs().getBoolean("toolbar_on", false) ? 1 : 0;
    }

    /** Turning the bar on or off is one more change of its switches. */
    public void setToolbarOn(boolean on) {
        // The count is read before the edit, so one call raises switch_count by exactly one, even
        // when the state does not change.
        prefs().edit().putBoolean("toolbar_on", on).putInt("switch_count", getSwitchCount() + 1).apply();
    }

    public List<String> getItemIds() {
        // The default bar holds weather, camera, flashlight and dialer in that order, and the
        // returned list cannot grow or shrink.
        String ids = prefs().getString("item_ids", "123,1,6,5");
        return Arrays.asList(TextUtils.split(ids, ","));
    }

    /** How often the user has changed the bar's switches. */
    public int getSwitchCount() {
        return prefs().getInt("switch_count", 0);
    }

    /** The system blocks this app's notifications, so the bar cannot show. */
    public boolean isBlocked() {
        return !NotificationManagerCompat.from(SpaceApplication.getContext()).areNotificationsEnabled();
    }
}
