/*
 * Keeps the badge count in a private SharedPreferences file named "badge", so the count survives
 * restarts.
 */
package com.ralrobex.spaceplus.base.view.badge;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrobex.spaceplus.app.SpaceApplication;

/**
 * The count shown on the badge: unread items waiting for the user (0 hides the badge).
 */
public final class ViewColorHelper {
    private static final String PREFS = "badge";
    private static final String KEY_COUNT = "count";

    private ViewColorHelper() {
    }

    public static void updateBadge(long count) {
        // Negative counts are stored as 0, e.g. -3 becomes 0. The long is then narrowed to int.
        // apply writes to disk in the background.
        prefs().edit().putInt(KEY_COUNT, (int) Math.max(0, count)).apply();
    }

    public static int getUnreadCount() {
        // Returns 0 when no count was ever stored.
        return prefs().getInt(KEY_COUNT, 0);
    }

    private static SharedPreferences prefs() {
        return SpaceApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
