/*
 * Reads the CPU temperature and its formatting from CpuTemperature, and runs the cooler as a boost
 * stamped in the private "cpu" preferences.
 */
package com.ralrobex.spaceplus.module.bridge;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrobex.spaceplus.app.CleanApplication;
import com.ralrobex.spaceplus.cpu.monitor.temperature.CpuTemperature;

/**
 * The CPU tile: the temperature and the cooler, which stops the background apps that heat the CPU
 * (and is remembered as the last CPU check the user ran).
 */
public class CpuBridge {

    private static SharedPreferences prefs() {
        return CleanApplication.getAppContext().getSharedPreferences("cpu", Context.MODE_PRIVATE);
    }

    public static int getTemperature() {
        return CpuTemperature.getCurrentTemperature();
    }

    public static long getLastCheckTime() {
        // 0 when the cooler has never run.
        return prefs().getLong("last_check_time", 0);
    }

    public static String formatTemperature(int temperature) {
        return CpuTemperature.formatTemperature(temperature);
    }

    public static void startCpuCooler(Context context) {
        // The time is stored before the boost starts, so it is saved even if the boost throws.
        prefs().edit().putLong("last_check_time", System.currentTimeMillis()).apply();
        BoostBridge.startBoost(context, "1002", "4", GradeBridge.getBoostGrade());
    }
}
