/*
 * Lazy singleton over the private "boost" preferences file, through which BoostManager and
 * ModuleDelegate read and write.
 */
package com.ralrobex.spaceplus.boost;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrobex.spaceplus.app.CleanApplication;

/**
 * The booster's stored state.
 */
public class BoostPrefs {
    private static BoostPrefs instance;

    public static synchronized BoostPrefs getInstance() {
        if (instance == null) {
            instance = new BoostPrefs();
        }
        return instance;
    }

    /**
     * Package-private, so that BoostManager in this package can keep its own keys in the same
     * file.
     */
    SharedPreferences prefs() {
        return CleanApplication.getAppContext().getSharedPreferences("boost", Context.MODE_PRIVATE);
    }

    public long getLastBoostTime() {
        // Returns 0 until a time has been stored.
        return prefs().getLong("last_boost_time", 0);
    }

    public void setLastBoostTime(long time) {
        prefs().edit().putLong("last_boost_time", time).apply();
    }

    public int getLaunchMode() {
        // Returns 0 until a mode is stored, for example through boost engine code 3 in
        // ModuleDelegate.
        return prefs().getInt("launch_mode", 0);
    }

    public void setLaunchMode(int mode) {
        prefs().edit().putInt("launch_mode", mode).apply();
    }
}
