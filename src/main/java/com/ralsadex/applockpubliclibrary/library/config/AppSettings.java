/*
 * A singleton wrapper over a private SharedPreferences file: getters supply defaults for absent
 * keys, and setters write asynchronously through apply. Changes to the lock switch and to the
 * relock time are also sent to SettingsAccessor; the lock type and the other keys are not. Two
 * queries go elsewhere: whether any app is on the lock list goes to AppLockDao, and whether a
 * password exists goes to PasswordManager.
 */
package com.ralsadex.applockpubliclibrary.library.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsadex.applockpubliclibrary.library.module.function.accessor.SettingsAccessor;
import com.ralsadex.applockpubliclibrary.library.module.unlock.control.PasswordManager;

/**
 * The app lock's settings store. Every setting that the lock reads under several names (lock on,
 * lock type, relock time, ...) is kept here once, under one key.
 */
public class AppSettings {
    protected static final String PREFS = "applock_settings";
    static final String KEY_LOCK_ENABLED = "bOpen";
    static final String KEY_EXIT_TIME = "exitTime";
    static final String KEY_LOCK_TYPE = "lock_type";

    private static AppSettings instance;

    protected final Context context;
    protected final SharedPreferences prefs;

    protected AppSettings(Context context) {
        // Holding the application context keeps the stored singleton from holding on to an
        // activity.
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized AppSettings getInstance(Context context) {
        // A new application (as in each test) gets a new store.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    /** Whether the lock is on (the monitor's "bOpen"). */
    public boolean isOpen() {
        // An absent key means the lock is on.
        return prefs.getBoolean(KEY_LOCK_ENABLED, true);
    }

    public void setLockEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_LOCK_ENABLED, enabled).apply();
        // The new value is sent as a string together with its key.
        SettingsAccessor.getInstance(context).notifyChanged(KEY_LOCK_ENABLED, String.valueOf(enabled), 0);
    }

    /** The lock type: 2 pattern, 1 PIN. */
    public int getCurrentType() {
        // Defaults to 1, PIN, until a type is chosen.
        return prefs.getInt(KEY_LOCK_TYPE, 1);
    }

    public void setPasswordType(int type) {
        prefs.edit().putInt(KEY_LOCK_TYPE, type).apply();
    }

    /** The relock time in ms: -1 until the screen goes off, 0 at once, else a grace period. */
    public long getExitTime() {
        // Defaults to 0, relock at once.
        return prefs.getLong(KEY_EXIT_TIME, 0);
    }

    public void setExitTime(long time) {
        prefs.edit().putLong(KEY_EXIT_TIME, time).apply();
        SettingsAccessor.getInstance(context).notifyChanged(KEY_EXIT_TIME, String.valueOf(time), 0);
    }

    public String getLastLockName() {
        // Empty until the first recordUnlock.
        return prefs.getString("last_lock_name", "");
    }

    public void recordUnlock(String packageName) {
        prefs.edit().putString("last_lock_name", packageName).apply();
    }

    public boolean isScreenLockEnabled() {
        return prefs.getBoolean("screen_lock_enabled", false);
    }

    public void setScreenLockEnabled(boolean enabled) {
        prefs.edit().putBoolean("screen_lock_enabled", enabled).apply();
    }

    /** True while any app is on the lock list. */
    public boolean shouldReportLockedNum() {
        // Builds a new DAO and queries storage on every call.
        return !new com.ralsadex.applockpubliclibrary.library.module.function.db.AppLockDao(context)
                .getLockedPackages().isEmpty();
    }

    public boolean hasPassword() {
        return PasswordManager.getInstance(context).havePwd();
    }

    public int getLoggedEventFlags() {
        return prefs.getInt("logged_event_flags", 0);
    }

    public void setLoggedEventFlags(int flags) {
        prefs.edit().putInt("logged_event_flags", flags).apply();
    }

    public boolean isDailyEventSent(String name, int year, int month, int day) {
        // One key per event and date: name open with year y, month m and day d gives
        // daily_open_y_m_d; an unwritten key reads as not sent.
        return prefs.getBoolean("daily_" + name + "_" + year + "_" + month + "_" + day, false);
    }

    public void setDailyEventSent(String name, int year, int month, int day, boolean sent) {
        prefs.edit().putBoolean("daily_" + name + "_" + year + "_" + month + "_" + day, sent).apply();
    }
}
