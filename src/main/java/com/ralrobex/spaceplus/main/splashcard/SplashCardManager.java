/*
 * Keeps the splash cards' counters and dates in the private "splash_card" SharedPreferences,
 * reached through one lazily created shared instance. Every getter reads the preferences afresh
 * and every setter writes through apply(), so the object caches nothing and the last write wins.
 * Keys never written read as 0, and the last date reads as an empty string. The max getters return
 * fixed numbers that card actions compare stored counters against; for example,
 * QuietNotifyBarAction offers its card only while notify_count is below getMaxNotifyCount().
 */
package com.ralrobex.spaceplus.main.splashcard;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrobex.spaceplus.app.CleanApplication;

/**
 * The splash cards' stored state: install date, the day's date and counters, and each new-feature
 * card's use count, with the maxima the strategy compares them against.
 */
public class SplashCardManager {
    private static SplashCardManager instance;

    /**
     * Synchronized so that concurrent first calls all receive the same instance.
     */
    public static synchronized SplashCardManager getInstance() {
        if (instance == null) {
            instance = new SplashCardManager();
        }
        return instance;
    }

    /**
     * Fetched on every call from CleanApplication.getAppContext(), so the manager holds no Context
     * of its own but needs that call to return one.
     */
    private SharedPreferences prefs() {
        return CleanApplication.getAppContext().getSharedPreferences("splash_card", Context.MODE_PRIVATE);
    }

    private int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    /**
     * apply() writes to disk asynchronously, but SharedPreferences updates its in-memory map at
     * once, so a read right after sees the new value.
     */
    private void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public long getInstallDate() {
        return prefs().getLong("install_date", 0);
    }

    public void setInstallDate(long date) {
        prefs().edit().putLong("install_date", date).apply();
    }

    /** New-feature cards wait this many days after install. */
    public int getMaxInstallDays() {
        return 1;
    }

    public String getLastDate() {
        return prefs().getString("last_date", "");
    }

    public void setLastDate(String date) {
        prefs().edit().putString("last_date", date).apply();
    }

    public int getShownCount() {
        return getInt("shown_count");
    }

    public void setShownCount(int count) {
        putInt("shown_count", count);
    }

    public int getDailyCount() {
        return getInt("daily_count");
    }

    public void setDailyCount(int count) {
        putInt("daily_count", count);
    }

    public int getNotifyCount() {
        return getInt("notify_count");
    }

    public void setNotifyCount(int count) {
        putInt("notify_count", count);
    }

    public int getMaxNotifyCount() {
        return 1;
    }

    public int getLimitCount() {
        return getInt("limit_count");
    }

    public void setLimitCount(int count) {
        putInt("limit_count", count);
    }

    /**
     * Daily cap that strategies compare with daily_count.
     */
    public int getMaxDailyCount() {
        return 3;
    }

    public int getSmartChargingCount() {
        return getInt("smart_charging_count");
    }

    public void setSmartChargingCount(int count) {
        putInt("smart_charging_count", count);
    }

    public int getSavdChargingCount() {
        return getInt("savd_charging_count");
    }

    public void setSavdChargingCount(int count) {
        putInt("savd_charging_count", count);
    }

    /** No cap is configured for the savd charging card. */
    public int getSavdChargingMaxCount() {
        return 0;
    }

    /**
     * QuietNotifyBarAction raises this together with its own counter each time its card is acted
     * on.
     */
    public int getTotalCount() {
        return getInt("total_count");
    }

    public void setTotalCount(int count) {
        putInt("total_count", count);
    }
}
