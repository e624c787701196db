package com.ralrobex.spaceplus.module.bridge;

import android.content.Context;

import com.ralrobex.spaceplus.cpu.monitor.temperature.CpuTemperature;

/**
 * The CPU tile: the temperature (and when it was read) and the cooler, which stops the background
 * apps that heat the CPU.
 */
public class CpuBridge {
    private static long lastCheckTime;

    public static int getTemperature() {
        lastCheckTime = System.currentTimeMillis();
        return CpuTemperature.getCurrentTemperature();
    }

    public static long getLastCheckTime() {
        return lastCheckTime;
    }

    public static String formatTemperature(int temperature) {
        return CpuTemperature.formatTemperature(temperature);
    }

    public static void startCpuCooler(Context context) {
        BoostBridge.startBoost(context, "1002", "4", GradeBridge.getBoostGrade());
    }
}
