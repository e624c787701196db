package com.ralrobex.spaceplus.screenlock.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen and keyguard state from the system broadcasts: screen off is state 1, screen on state 0,
 * and the user unlocking the keyguard reports it unlocked.
 */
public class ScreenLockMonitor {

    public interface ScreenLockStateListener {
        void onScreenStateChanged(int state);

        void onKeyguardStateChanged(boolean keyguardLocked, int screenState);
    }

    private static final Map<ScreenLockStateListener, BroadcastReceiver> RECEIVERS = new HashMap<>();

    public static void register(Context context, final ScreenLockStateListener listener) {
        if (listener == null || RECEIVERS.containsKey(listener)) return;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    listener.onScreenStateChanged(1);
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    listener.onScreenStateChanged(0);
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    listener.onKeyguardStateChanged(false, 0);
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.getApplicationContext().registerReceiver(receiver, filter);
        RECEIVERS.put(listener, receiver);
    }

    public static void unregister(Context context, ScreenLockStateListener listener) {
        BroadcastReceiver receiver = RECEIVERS.remove(listener);
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
        }
    }
}
