/*
 * Lazy singleton over the "homepage_card" SharedPreferences file, fetched afresh on every call and
 * written with apply. Most values live under one fixed key each, while getRecomMaxInstallDay,
 * getMaxNotifyPerDay and getMaxDailyCount return constants rather than stored values. getCardBean
 * is the one cloud-backed read and goes through CloudControlManager. SplashActivity sets the
 * splash hand-over flags when a card finishes.
 */
package com.ralrobex.spaceplus.main.splashcard;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrobex.spaceplus.app.CleanApplication;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlNoticeBarBean;
import com.ralrobex.spaceplus.util.CloudControlManager;

/**
 * The home cards' stored state (install date, the day's counters, the home ad show count, the
 * splash hand-over flags) and the cloud's home card settings.
 */
public class HomepageCardPrefs {
    private static HomepageCardPrefs instance;

    public static synchronized HomepageCardPrefs getInstance() {
        if (instance == null) {
            instance = new HomepageCardPrefs();
        }
        return instance;
    }

    /**
     * Each key must keep one value type, because SharedPreferences throws ClassCastException when
     * a key written as one type is read as another.
     */
    private SharedPreferences prefs() {
        return CleanApplication.getAppContext().getSharedPreferences("homepage_card", Context.MODE_PRIVATE);
    }

    /**
     * The overload is chosen by the static type of value: put("x", 1) stores an int and put("x",
     * true) stores a boolean.
     */
    private void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public CloudControlNoticeBarBean.HomepageCardBean getCardBean() {
        CloudControlNoticeBarBean bean = CloudControlManager.getInstance().getNoticeBarBean();
        // Null when the cloud has no notice bar bean yet, so callers must handle it.
        return bean == null ? null : bean.homepageCard;
    }

    /** The home card as a notification: on when the user allowed it. */
    public boolean isEnabled() {
        return prefs().getBoolean("enabled", false);
    }

    public boolean isNotifiedToday() {
        // Checks only that a positive time was stored. The time is not compared with the current
        // date, so storing 0 is what makes this false again.
        return prefs().getLong("notify_time", 0) > 0;
    }

    public void setNotifyTime(long time) {
        prefs().edit().putLong("notify_time", time).apply();
    }

    public long getInstallDate() {
        return prefs().getLong("install_date", 0);
    }

    public void setInstallDate(long date) {
        prefs().edit().putLong("install_date", date).apply();
    }

    public int getRecomMaxInstallDay() {
        return 1;
    }

    public String getLastDate() {
        // Empty until setLastDate is first called.
        return prefs().getString("last_date", "");
    }

    public void setLastDate(String date) {
        prefs().edit().putString("last_date", date).apply();
    }

    public void setDailyCount(int count) {
        put("daily_count", count);
    }

    public int getNotifyCount() {
        return prefs().getInt("notify_count", 0);
    }

    public void setNotifyCount(int count) {
        put("notify_count", count);
    }

    public int getMaxNotifyPerDay() {
        return 3;
    }

    /** Local maximum of home ad shows a day; the cloud's admaxtimes is the other. */
    public int getMaxDailyCount() {
        return 3;
    }

    public int getShowCount() {
        return prefs().getInt("show_count", 0);
    }

    public void setShowCount(int count) {
        put("show_count", count);
    }

    public boolean isCardEnabled() {
        // Defaults to true, while the other flags here default to false.
        return prefs().getBoolean("card_enabled", true);
    }

    public void setHomeAlive(boolean alive) {
        put("home_alive", alive);
    }

    public boolean isSplashShown() {
        return prefs().getBoolean("splash_shown", false);
    }

    public void setSplashShown(boolean shown) {
        put("splash_shown", shown);
    }

    public boolean isShowCardFirst() {
        return prefs().getBoolean("show_card_first", false);
    }

    public void setShowCardFirst(boolean first) {
        put("show_card_first", first);
    }

    public void setEntered(boolean entered) {
        put("entered", entered);
    }
}
