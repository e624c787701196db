/*
 * getCurrentTemperature walks /sys/class/thermal, reads each entry's temp file through readZone
 * and returns the first value in range; if none qualifies, it takes the battery temperature from
 * the sticky battery broadcast. The unit choice lives in the private "cpu" preferences file and
 * only changes what formatTemperature shows, never the reading itself.
 */
package com.ralrobex.spaceplus.cpu.monitor.temperature;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import com.ralrobex.spaceplus.app.CleanApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * The device temperature in degrees Celsius: the first thermal zone that reads a sane value,
 * else the battery temperature; formatted in the unit that the user chose.
 */
public class CpuTemperature {

    private static File thermalZones = new File("/sys/class/thermal");

    public static int getCurrentTemperature() {
        // listFiles gives null when the directory is missing or unreadable, which goes straight to
        // the battery fallback; zones are tried in whatever order the file system lists them.
        File[] zones = thermalZones.listFiles();
        if (zones != null) {
            for (File zone : zones) {
                int t = readZone(new File(zone, "temp"));
                // Only 1 to 149 degrees is accepted, so unreadable zones (-1) and readings of 0 or
                // 150 and above are skipped.
                if (t > 0 && t < 150) {
                    return t;
                }
            }
        }
        Intent battery = CleanApplication.getAppContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The battery extra is in tenths of a degree, so 312 becomes 31; without a broadcast the
        // result is 0.
        return battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
    }

    /** A zone's temp file holds degrees, or millidegrees on most kernels. */
    private static int readZone(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            long value = Long.parseLong(reader.readLine().trim());
            // A value of 1000 or more is taken as millidegrees, so 45000 becomes 45, while 45
            // stays 45.
            return (int) (value >= 1000 ? value / 1000 : value);
        } catch (Exception e) {
            // A missing file, an empty file (readLine gives null) or non-numeric text all end
            // here.
            return -1;
        }
    }

    private static SharedPreferences prefs() {
        return CleanApplication.getAppContext().getSharedPreferences("cpu", Context.MODE_PRIVATE);
    }

    /** The unit that the user chose on the temperature unit page; Celsius until then. */
    public static boolean isFahrenheit() {
        return prefs().getBoolean("fahrenheit", false);
    }

    public static void setFahrenheit(boolean fahrenheit) {
        prefs().edit().putBoolean("fahrenheit", fahrenheit).apply();
    }

    /** Degrees Celsius, shown in the chosen unit. */
    public static String formatTemperature(int temperature) {
        if (isFahrenheit()) {
            // Example: 30 becomes 30 * 1.8 + 32 = 86, shown as "86°F".
            return Math.round(temperature * 1.8f + 32) + "\u00b0F";
        }
        return temperature + "\u00b0C";
    }
}
