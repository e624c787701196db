/*
 * Maps a lock-feature type to an exit action and sends it as a local broadcast inside the app
 * process, where ScreenLockManager's exit receiver picks it up. It also keeps a static pending
 * type, which ScreenLockPrefs.notifyStateChanged writes.
 */
package com.ralrobex.spaceplus.screenlock;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.screenlock.prefs.ScreenLockPrefs;

public class ScreenLockBroadcasts {

    public static final String ACTION_ANTIVIRUS_EXIT = "com.ralrobex.spaceplus.screenlock.antivirus.exit";
    public static final String ACTION_APPLOCK_EXIT = "com.ralrobex.spaceplus.screenlock.applock.exit";

    /**
     * Holds the last value passed to setPendingType and stays -1 until the first call.
     */
    private static int pendingType = -1;

    /**
     * Types other than ANTIVIRUS and APPLOCK leave action null, so nothing is sent for them.
     */
    public static void sendExitBroadcast(int type) {
        String action = null;
        if (type == ScreenLockPrefs.ANTIVIRUS) {
            action = ACTION_ANTIVIRUS_EXIT;
        } else if (type == ScreenLockPrefs.APPLOCK) {
            action = ACTION_APPLOCK_EXIT;
        }
        if (action != null) {
            Intent intent = new Intent(action);
            LocalBroadcastManager.getInstance(SpaceApplication.getContext()).sendBroadcast(intent);
        }
    }

    public static void setPendingType(int type) {
        pendingType = type;
    }
}
