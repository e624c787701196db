/*
 * Reads the system's current free and total RAM through ActivityManager and returns both byte
 * counts in a MemoryInfo bean, taking a fresh snapshot on each call.
 */
package com.ralrobex.spaceplus.util;

import android.app.ActivityManager;
import android.content.Context;

import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.main.bean.MemoryInfo;

/**
 * The device's memory, in bytes.
 */
public final class MemoryUtils {
    private MemoryUtils() {
    }

    public static MemoryInfo getMemoryInfo() {
        ActivityManager am = (ActivityManager) SpaceApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // The bean takes available memory first and total memory second.
        return new MemoryInfo(info.availMem, info.totalMem);
    }
}
