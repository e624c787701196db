/*
 * Keeps app-wide flags and counters in the private space_main SharedPreferences file behind a
 * lazily created singleton. Getters read with defaults and setters write through
 * EditorUtils.apply. Several checks combine stored flags with QuickNotifyConfig or
 * UpdateCheckerBase state. One example is the setting-row point in MeFragment, which shows until
 * setSettingShortcutUpdate(false) is called.
 */
package com.ralrobex.spaceplus.main.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrobex.spaceplus.app.CleanApplication;
import com.ralrobex.spaceplus.main.festival.FestivalLock;
import com.ralrobex.spaceplus.notify.quick.config.QuickNotifyConfig;
import com.ralrobex.spaceplus.setting.update.UpdateCheckerBase;
import com.ralrobex.spaceplus.util.EditorUtils;
import com.ralsadex.mig.commonframework.base.BaseApplication;

public class MainPreferences {

    /**
     * The field is volatile so that the double-checked null test in getInstance sees a fully
     * constructed instance.
     */
    private static volatile MainPreferences instance;

    public static MainPreferences getInstance() {
        if (instance == null) {
            // Creation synchronizes on the FestivalLock class object, so it shares that monitor
            // with any other code that locks on the same class.
            synchronized (FestivalLock.class) {
                if (instance == null) {
                    instance = new MainPreferences();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs;

    private String[] presetValues = {"3", "8"};

    public SharedPreferences getPrefs() {
        if(prefs == null) {
            // The preferences file is looked up on first use and cached in this field.
            prefs = CleanApplication.getAppContext().getSharedPreferences("space_main", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public int getScreenlockClickCount() {
        return getPrefs().getInt("screenlock_click", 0);
    }

    /**
     * Reads the stored count and writes count + 1, so two calls that interleave can record a
     * single increment.
     */
    public void incrementScreenlockClick() {
        int count = getScreenlockClickCount();
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt("screenlock_click", count + 1);
        EditorUtils.apply(editor);
    }

    public String getScreenlockDate() {
        return getPrefs().getString("screenlock_date", "");
    }

    public void setScreenlockDate(String date) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("screenlock_date", date);
        EditorUtils.apply(editor);
    }

    /**
     * Defaults to true, so the shortcut is treated as updated until setShortcutUpdate(false) is
     * stored.
     */
    private boolean isShortcutUpdate() {
        return getPrefs().getBoolean("is_shortcut_update", true);
    }

    public void setShortcutUpdate(boolean show) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean("is_shortcut_update", show);
        EditorUtils.apply(editor);
    }


    public boolean isShowMobvistaAd() {
        return getPrefs().getBoolean("is_show_mobvista_ad", true);
    }

    public void setShowMobvistaAd(boolean show) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean("is_show_mobvista_ad", show);
        EditorUtils.apply(editor);
    }

    /**
     * Defaults to 0, so any positive latest version counts as new until a version is recorded.
     */
    private long getRecordUpgradeVersion() {
        return getPrefs().getLong("record_upgrade_version", 0);
    }

    public void setRecordUpgradeVersion(long version) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong("record_upgrade_version", version);
        EditorUtils.apply(editor);
    }

    public boolean isShortcutEnabled() {
        return QuickNotifyConfig.getInstance().isQuickNotifyEnabled() && isShortcutUpdate();
    }

    /**
     * True only when an update exists and its version is above the recorded one: a latest version
     * of 120 with 120 recorded returns false.
     */
    public boolean isUpgradeAvailable() {
        boolean isUpgrade = UpdateCheckerBase.isUpdateAvailable(BaseApplication.getAppContext());
        if (isUpgrade) {
            long versionRecord = getRecordUpgradeVersion();
            long versionStore = UpdateCheckerBase.getLatestVersion(BaseApplication.getAppContext());
            return isUpgrade && versionStore > versionRecord;
        }
        return false;
    }

    private boolean isSettingShortcutUpdate() {
        return getPrefs().getBoolean("is_setting_shortcut_update", true);
    }

    public void setSettingShortcutUpdate(boolean show) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean("is_setting_shortcut_update", show);
        EditorUtils.apply(editor);
    }

    /**
     * The setting-row point shows only while quick notify is enabled and this flag, which defaults
     * to true, has not been cleared.
     */
    public boolean isSettingShortcutEnabled() {
        return QuickNotifyConfig.getInstance().isQuickNotifyEnabled() && isSettingShortcutUpdate();
    }

    private boolean isSwitchUpdateUnderLimit() {
        // The limit is reached after three calls to incrementShortcutSwitchUpdateCount, which then
        // blocks shouldShowSwitchUpdate.
        return getPrefs().getInt("shortcut_switch_update_count", 0) < 3;
    }

    public void incrementShortcutSwitchUpdateCount() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt("shortcut_switch_update_count", getPrefs().getInt("shortcut_switch_update_count", 0)+1);
        EditorUtils.apply(editor);
    }

    public boolean shouldShowSwitchUpdate() {
        boolean enabled = QuickNotifyConfig.getInstance().isQuickNotifyEnabled();
        int count = QuickNotifyConfig.getInstance().getSwitchCount();
        boolean underLimit = isSwitchUpdateUnderLimit();
        boolean blocked = QuickNotifyConfig.getInstance().isBlocked();
        // Every condition is required: quick notify enabled, fewer than three prior updates, a
        // QuickNotifyConfig switch count of exactly 0, and not blocked.
        return enabled && underLimit && count == 0 && !blocked;
    }
}
