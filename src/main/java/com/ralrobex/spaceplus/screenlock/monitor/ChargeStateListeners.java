/*
 * Gives each listener its own receiver for ACTION_SCREEN_OFF and ACTION_SCREEN_ON. The receiver is
 * registered on the application context and kept in a static map keyed by the listener, so that
 * unregister can find and remove it.
 */
package com.ralrobex.spaceplus.screenlock.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * Device activity for the lock pages: the screen turning on makes the device active, the screen
 * turning off makes it inactive (the moment the lock or battery page is put up).
 */
public class ChargeStateListeners {

    public interface ChargeStateListener {
        void onActive();

        void onInactive();
    }

    private static final Map<ChargeStateListener, BroadcastReceiver> RECEIVERS = new HashMap<>();

    public static void register(Context context, final ChargeStateListener listener) {
        // A null listener is ignored, and so is a second register with the same listener, so one
        // unregister call always removes it fully.
        if (listener == null || RECEIVERS.containsKey(listener)) return;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any action other than screen off counts as active; besides screen off, the
                // filter admits only screen on.
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    listener.onInactive();
                } else {
                    listener.onActive();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Both register and unregister go through getApplicationContext, so the two calls may pass
        // different contexts and still refer to the same registration.
        context.getApplicationContext().registerReceiver(receiver, filter);
        RECEIVERS.put(listener, receiver);
    }

    public static void unregister(Context context, ChargeStateListener listener) {
        BroadcastReceiver receiver = RECEIVERS.remove(listener);
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
        }
    }
}
