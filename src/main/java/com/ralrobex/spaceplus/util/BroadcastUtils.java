/*
 * Wraps unregisterReceiver so that a repeated or unmatched call does not crash.
 */
package com.ralrobex.spaceplus.util;

import android.content.BroadcastReceiver;
import android.content.Context;

/**
 * Receiver helpers.
 */
public final class BroadcastUtils {
    private BroadcastUtils() {
    }

    /** Unregisters the receiver; one that is not registered (or null) is ignored. */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        try {
            // Android throws IllegalArgumentException for a receiver it does not hold; that case
            // is swallowed.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }
}
