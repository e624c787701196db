/*
 * Registers one runtime receiver per listener for battery-changed and power-disconnected
 * broadcasts, keeping listener-to-receiver pairs in a static map so unregister can find them.
 * Battery changes while plugged in become onCharging or onChargeFull. An unplug reads the current
 * sticky battery intent and reports onPowerDisconnected. Times come from a linear model: fixed
 * minutes per full charge for each charger type, and fixed minutes of use on a full battery.
 */
package com.ralsadex.batterysaver.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Battery state from the system battery broadcasts. The level is a fraction from 0 to 1; the time
 * is the estimated milliseconds to a full charge while charging, or of use left once unplugged.
 */
public class BatteryMonitor {

    public interface BatteryListener {
        void onPowerDisconnected(float batteryPct, long timeMillis);

        void onCharging(float batteryPct, long timeMillis);

        void onChargeFull(float batteryPct, long timeMillis);
    }

    /** Minutes to charge from empty to full by charger type, and of use on a full battery. */
    static final long AC_FULL_MINUTES = 150;
    static final long USB_FULL_MINUTES = 300;
    static final long WIRELESS_FULL_MINUTES = 240;
    static final long USE_FULL_MINUTES = 24 * 60;

    /**
     * Keyed through the listener's equals and hashCode.
     */
    private static final Map<BatteryListener, BroadcastReceiver> RECEIVERS = new HashMap<>();

    public static void register(Context context, final BatteryListener listener) {
        // A null listener or a second registration of the same listener is ignored, so each
        // listener has at most one receiver.
        if (listener == null || RECEIVERS.containsKey(listener)) return;
        final Context appContext = context.getApplicationContext();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                    // Registering with a null receiver only returns the sticky battery intent,
                    // which gives the level at the moment of unplugging. A null intent counts as
                    // level 0.
                    Intent battery = appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                    float pct = battery == null ? 0f : getFraction(battery);
                    listener.onPowerDisconnected(pct, estimateMillis(pct, 0));
                    return;
                }
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                // Battery changes while on battery power are ignored; only an unplug reports the
                // use time.
                if (plugged == 0) return;
                float pct = getFraction(intent);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                // Either a full status or a full level counts as full. Example: level 100 of scale
                // 100 with status CHARGING still reports onChargeFull, with time 0.
                if (status == BatteryManager.BATTERY_STATUS_FULL || pct >= 1f) {
                    listener.onChargeFull(pct, 0);
                } else {
                    listener.onCharging(pct, estimateMillis(pct, plugged));
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // The battery-changed broadcast is sticky, so registering delivers the current state at
        // once.
        appContext.registerReceiver(receiver, filter);
        RECEIVERS.put(listener, receiver);
    }

    public static void unregister(Context context, BatteryListener listener) {
        BroadcastReceiver receiver = RECEIVERS.remove(listener);
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
        }
    }

    static float getFraction(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // A missing level or a non-positive scale gives 0, and the min caps readings above the
        // scale. Examples: level 45 of 90 gives 0.5, and level 105 of 100 gives 1.0.
        if (level < 0 || scale <= 0) return 0f;
        return Math.min(1f, level / (float) scale);
    }

    /**
     * plugged 0 gives the use time left; a charger type gives the time to full at its rate.
     */
    static long estimateMillis(float fraction, int plugged) {
        long fullMinutes;
        float part;
        if (plugged == 0) {
            fullMinutes = USE_FULL_MINUTES;
            part = fraction;
        } else {
            if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                fullMinutes = AC_FULL_MINUTES;
            } else if (plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                fullMinutes = WIRELESS_FULL_MINUTES;
            } else {
                fullMinutes = USB_FULL_MINUTES;
            }
            part = 1f - fraction;
        }
        // Examples: AC at 0.5 gives 0.5 × 150 = 75 min = 4,500,000 ms. USB at 0.75 gives 0.25 ×
        // 300 = 75 min as well. Unplugged at 0.5 gives 0.5 × 1440 = 720 min = 43,200,000 ms. The
        // float product is truncated to whole milliseconds.
        return (long) (part * fullMinutes * 60 * 1000);
    }
}
