/*
 * Lazy singleton whose two flags live in BoostPrefs' "boost" preferences file under "auto_boost"
 * and "auto_boost_tip", both off until first set. It keeps no state of its own, so every getter
 * reads the file again.
 */
package com.ralrobex.spaceplus.boost;

/**
 * The auto boost settings: boost when the screen turns off, and the tip shown after it.
 */
public class BoostManager {
    private static BoostManager instance;

    /**
     * Synchronized so that two threads racing on first use still get a single instance.
     */
    public static synchronized BoostManager getInstance() {
        if (instance == null) {
            instance = new BoostManager();
        }
        return instance;
    }

    public boolean isAutoBoostEnabled() {
        return BoostPrefs.getInstance().prefs().getBoolean("auto_boost", false);
    }

    public void setAutoBoostEnabled(boolean enabled) {
        // apply writes to disk in the background, but the next getter sees the new value at once.
        BoostPrefs.getInstance().prefs().edit().putBoolean("auto_boost", enabled).apply();
    }

    public boolean isAutoBoostTipEnabled() {
        return BoostPrefs.getInstance().prefs().getBoolean("auto_boost_tip", false);
    }

    public void setAutoBoostTipEnabled(boolean enabled) {
        BoostPrefs.getInstance().prefs().edit().putBoolean("auto_boost_tip", enabled).apply();
    }
}
