/*
 * Caches a combined ad switch in a volatile static and keeps it fresh with an inexact hourly RTC
 * alarm that restarts PrivacyService with an extra carrying the request code. init pulls at once
 * and then schedules the alarm; destroy cancels it.
 */
package com.ralsadex.applockpubliclibrary.library.module.ad;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralrobex.spaceplus.ad.adver.ad.AdSdkManager;
import com.ralsadex.applockpubliclibrary.library.module.lock.service.PrivacyService;

/**
 * The app lock's ad switch. The lock service pulls it from cloud control (the app's ad switch
 * and its app-lock ad switch) when started, and again each hour through an alarm that restarts
 * the service with request_code_adpull 1001.
 */
public class AdPullManager {
    public static final int REQUEST_CODE = 1001;
    private static final long INTERVAL = AlarmManager.INTERVAL_HOUR;
    /**
     * null means never pulled; the value is true only when both switches are on.
     */
    private static volatile Boolean enabled;

    public static void init(Context context) {
        pull();
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarm != null) {
            // RTC alarms do not wake the device; the first one fires an hour after init.
            alarm.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + INTERVAL, INTERVAL, pending(context));
        }
    }

    public static void destroy(Context context) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarm != null) {
            alarm.cancel(pending(context));
        }
    }

    /**
     * The same service, request code and extra give an equal PendingIntent each time, so a second
     * init replaces the alarm and destroy can cancel it.
     */
    private static PendingIntent pending(Context context) {
        Intent intent = new Intent(context, PrivacyService.class).putExtra("request_code_adpull", REQUEST_CODE);
        return PendingIntent.getService(context, REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void pull() {
        enabled = AdSdkManager.isAdEnabled() && AdSdkManager.isAppLockAdEnabled();
    }

    /**
     * The last pulled switch; pulled now if never pulled.
     */
    public static boolean isAdEnabled() {
        if (enabled == null) {
            // The first caller pulls the switch itself, so the value is never null when it is
            // returned.
            pull();
        }
        return enabled;
    }
}
