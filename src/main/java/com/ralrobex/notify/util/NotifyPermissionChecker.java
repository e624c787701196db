/*
 * Answers whether notification listener access is granted, by asking the screen lock's
 * NotificationAccess check.
 */
package com.ralrobex.notify.util;

import android.content.Context;

import com.ralrobex.spaceplus.screenlock.permission.NotificationAccess;

public class NotifyPermissionChecker {

    /**
     * True when the user has granted this app's notification listener access.
     */
    public static boolean hasPermission(Context context) {
        return NotificationAccess.isNotificationListenerEnabled(context);
    }
}
