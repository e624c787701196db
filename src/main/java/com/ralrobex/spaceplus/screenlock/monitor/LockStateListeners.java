/*
 * A local broadcast hub for lock state: register wraps a listener in a receiver that maps each of
 * the three action strings to one callback, and registers that receiver with
 * LocalBroadcastManager, keyed by the listener in a static map. unregister removes it and
 * unregisters it. Delivery stays inside the process, so senders must use LocalBroadcastManager
 * with the same action strings; a system-wide sendBroadcast is not heard.
 */
package com.ralrobex.spaceplus.screenlock.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * In-process lock state: a locker sends ACTION_LOCK_SHOWN, ACTION_UNLOCK_SUCCEEDED or
 * ACTION_UNLOCK_CANCELLED as a local broadcast and the registered listeners hear it.
 */
public class LockStateListeners {
    /**
     * These three strings are the whole contract with senders; changing one stops delivery without
     * any compile error.
     */
    public static final String ACTION_LOCK_SHOWN = "com.ralrobex.spaceplus.screenlock.lock.shown";
    public static final String ACTION_UNLOCK_SUCCEEDED = "com.ralrobex.spaceplus.screenlock.unlock.succeeded";
    public static final String ACTION_UNLOCK_CANCELLED = "com.ralrobex.spaceplus.screenlock.unlock.cancelled";

    public interface LockStateListener {
        void onLockShown();

        void onUnlockSucceeded();

        void onUnlockCancelled();
    }

    private static final Map<LockStateListener, BroadcastReceiver> RECEIVERS = new HashMap<>();

    public static void register(Context context, final LockStateListener listener) {
        // Null and duplicate listeners are ignored; a duplicate would otherwise get a second
        // receiver and hear every callback twice.
        if (listener == null || RECEIVERS.containsKey(listener)) return;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each action is compared in turn and only an exact match calls its callback; any
                // other action does nothing.
                String action = intent.getAction();
                if (ACTION_LOCK_SHOWN.equals(action)) {
                    listener.onLockShown();
                } else if (ACTION_UNLOCK_SUCCEEDED.equals(action)) {
                    listener.onUnlockSucceeded();
                } else if (ACTION_UNLOCK_CANCELLED.equals(action)) {
                    listener.onUnlockCancelled();
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_LOCK_SHOWN);
        filter.addAction(ACTION_UNLOCK_SUCCEEDED);
        filter.addAction(ACTION_UNLOCK_CANCELLED);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(receiver, filter);
        RECEIVERS.put(listener, receiver);
    }

    public static void unregister(Context context, LockStateListener listener) {
        // Removing the receiver from the map first makes a second unregister, or one for an
        // unknown listener, do nothing.
        BroadcastReceiver receiver = RECEIVERS.remove(listener);
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(receiver);
        }
    }
}
