/*
 * Checks AlarmScheduler against Robolectric's alarm shadow: the delay it picks by screen state,
 * the broadcast it wraps, the short-delay variant, cancellation, and the immediate trigger that
 * uses no alarm. After every scheduling step exactly one alarm must be pending, so a new schedule
 * must replace the previous alarm rather than add to it.
 */
package com.ralrobex.spaceplus.notify.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.PowerManager;

import com.ralrobex.spaceplus.notify.quick.task.AlarmScheduler;
import com.ralrobex.spaceplus.notify.quick.task.QuickNotifyReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** The quick notify alarm. */
@RunWith(RobolectricTestRunner.class)
public class QuickNotifyAlarmTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    /**
     * Returns how long after before the single pending alarm fires. It also asserts that exactly
     * one alarm is pending and that it is an RTC_WAKEUP alarm. Because the clock is read before
     * scheduling, the result is a lower bound: a 45 s alarm scheduled 3 ms late still lands in
     * [45000, 46000).
     */
    private long delay(long before) {
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        return alarm.getTriggerAtMs() - before;
    }

    @Test
    public void schedulesItsOwnBroadcastByScreenStateSoonCancelAndSendsAtOnce() {
        long before = System.currentTimeMillis();
        AlarmScheduler.scheduleAlarm(app);
        long d = delay(before);
        // While the power manager reports interactive, as it does before setIsInteractive(false)
        // below, the delay is 45 seconds. The extra second allows for time between the clock read
        // and the scheduling.
        assertTrue(d >= 45_000 && d < 46_000);
        Intent intent = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("com.ralrobex.spaceplus.notify.quick.task.alarmreceiver", intent.getAction());
        assertEquals(app.getPackageName(), intent.getPackage());
        assertEquals(0, intent.getIntExtra("type", -1));
        assertEquals(8888, shadowOf(alarms.peekNextScheduledAlarm().operation).getRequestCode());
        // Resolving the saved intent through the package manager proves that QuickNotifyReceiver
        // is declared for this action and package, not just that the intent is well formed.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(QuickNotifyReceiver.class.getName(), receivers.get(0).activityInfo.name);

        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        before = System.currentTimeMillis();
        AlarmScheduler.scheduleAlarm(app);
        d = delay(before);
        // With the screen off, the interval grows to one hour, which is 3,600,000 ms.
        assertTrue(d >= 3_600_000 && d < 3_601_000);

        before = System.currentTimeMillis();
        AlarmScheduler.scheduleAlarmSoon(app);
        d = delay(before);
        // scheduleAlarmSoon does not follow screen state: even with the screen still off, the
        // alarm fires between 200 ms and 1 s later.
        assertTrue(d >= 200 && d < 1_000);

        AlarmScheduler.cancelAlarm(app);
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // triggerAlarm sends the broadcast directly with type 1 instead of 0 and leaves no alarm
        // pending.
        AlarmScheduler.triggerAlarm();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent now = sent.get(sent.size() - 1);
        assertEquals("com.ralrobex.spaceplus.notify.quick.task.alarmreceiver", now.getAction());
        assertEquals(1, now.getIntExtra("type", -1));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
