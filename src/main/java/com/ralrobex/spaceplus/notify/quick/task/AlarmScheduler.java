/*
 * Schedules, cancels or fires the broadcast whose action ends in "alarmreceiver", limited to this
 * package. The broadcast carries service_check_type 11, the value QuickNotifyReceiver routes to
 * QuickNotifyHandler. Every PendingIntent here uses the same action, package and request code
 * 8888, so they all match one another. Each schedule call therefore replaces the pending alarm,
 * and cancelAlarm removes it. Errors are printed only in debug builds.
 */
package com.ralrobex.spaceplus.notify.quick.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralsadex.framework.log.NLog;

/**
 * 定时事件处理
 *
 */
public class AlarmScheduler {
    /**
     * 定时事件
     */
    public static void scheduleAlarm(Context context) {
        try {
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent("com.ralrobex.spaceplus.notify.quick.task.alarmreceiver");
            intent.setPackage(context.getPackageName());
            intent.putExtra("type", 0);
            intent.putExtra("service_check_type", 11);
            // Extras take no part in PendingIntent matching, so FLAG_UPDATE_CURRENT reuses any
            // existing one and overwrites its extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 8888, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Cancelling first means at most one alarm is ever pending.
            manager.cancel(pendingIntent);
            // With the screen on the delay is 45*1000 = 45,000 ms. With it off the delay is
            // 60*60*1000 = 3,600,000 ms, one hour. Both values fit in int arithmetic.
            long delay = isScreenOn(context)?45*1000:60*60*1000;
            // set is one-shot: RTC_WAKEUP wakes the device at that wall-clock time, and any later
            // alarm needs another schedule call.
            manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pendingIntent);
        } catch (Throwable e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    public static void scheduleAlarmSoon(Context context) {
        try {
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent("com.ralrobex.spaceplus.notify.quick.task.alarmreceiver");
            intent.setPackage(context.getPackageName());
            intent.putExtra("type", 0);
            intent.putExtra("service_check_type", 11);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 8888, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            manager.cancel(pendingIntent);
            // Same intent as scheduleAlarm, but due 200 ms from now.
            manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 200, pendingIntent);
        } catch (Throwable e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    public static void cancelAlarm(Context context) {
        try {
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent("com.ralrobex.spaceplus.notify.quick.task.alarmreceiver");
            intent.setPackage(context.getPackageName());
            intent.putExtra("type", 0);
            // This intent omits service_check_type, but it still matches and cancels the alarm set
            // above, because extras are ignored when matching.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 8888, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            manager.cancel(pendingIntent);
        } catch (Throwable e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    public static boolean isScreenOn(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
    }

    /**
     * Same as cancelAlarm, but uses the application context.
     */
    public static void cancelAlarmForApp() {
        Context context = SpaceApplication.getContext();
        cancelAlarm(context);
    }

    /**
     * Reschedules the regular alarm with the screen-dependent delay.
     */
    public static void resetAlarm() {
        if (DebugUtils.isDebug()) {
            NLog.d("StatusBarHelper", "resetAlarm unBind 辅助服务被关闭");
        }
        Context context = SpaceApplication.getContext();
        scheduleAlarm(context);

    }

    /**
     * Sends the broadcast at once instead of through AlarmManager. Type is 1 here, where the alarm
     * intents use 0.
     */
    public static void triggerAlarm() {
        try {
            Context ctx = SpaceApplication.getContext();
            Intent intent = new Intent("com.ralrobex.spaceplus.notify.quick.task.alarmreceiver");
            intent.setPackage(ctx.getPackageName());
            intent.putExtra("type", 1);
            intent.putExtra("service_check_type", 11);
            ctx.sendBroadcast(intent);
        } catch (Throwable e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }
}
