/*
 * Turns the system power broadcasts into calls to onScreenStateChanged with 1 or 0, through one
 * receiver per listener held in a static map. register also reads the sticky
 * ACTION_BATTERY_CHANGED intent once and passes the result to onKeyguardStateChanged, so a new
 * listener learns the current charger state without waiting for the next plug event.
 */
package com.ralrobex.spaceplus.screenlock.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The charger from the system broadcasts: power connected is state 1, disconnected state 0. On
 * registering, the second callback reports whether a charger is plugged in now, with its type.
 */
public class ScreenLockMonitor {

    public interface ScreenLockStateListener {
        void onScreenStateChanged(int state);

        void onKeyguardStateChanged(boolean keyguardLocked, int screenState);
    }

    private static final Map<ScreenLockStateListener, BroadcastReceiver> RECEIVERS = new HashMap<>();

    public static void register(Context context, final ScreenLockStateListener listener) {
        // Null and already-registered listeners return early, and in that case they also get no
        // initial charger callback.
        if (listener == null || RECEIVERS.containsKey(listener)) return;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                    listener.onScreenStateChanged(1);
                } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                    listener.onScreenStateChanged(0);
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        context.getApplicationContext().registerReceiver(receiver, filter);
        RECEIVERS.put(listener, receiver);
        // Registering a null receiver subscribes to nothing; it only returns the last sticky
        // battery intent, or null if none has been sent.
        Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            // EXTRA_PLUGGED is 0 on battery and a BatteryManager plug type otherwise, so
            // BATTERY_PLUGGED_USB (2) gives (true, 2); a missing extra defaults to 0 and reads as
            // not plugged.
            int plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            listener.onKeyguardStateChanged(plugged != 0, plugged);
        }
    }

    public static void unregister(Context context, ScreenLockStateListener listener) {
        BroadcastReceiver receiver = RECEIVERS.remove(listener);
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
        }
    }
}
