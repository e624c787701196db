/*
 * Exercises QuickNotifyReceiver and the handler it feeds, end to end through the real alarm
 * PendingIntent. The handler's results appear asynchronously, so awaitBar and awaitAlarm poll.
 * Each loops up to 500 times with 30 ms sleeps, about 15 s in all, idling the main looper each
 * round until the notification or alarm reaches the wanted state. The flows checked are these: a
 * broadcast with an unrelated extra posts nothing; an alarm broadcast posts the bar and schedules
 * the next alarm about 45 s out; turning the toolbar off removes both.
 */
package com.ralrobex.spaceplus.notify.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ralrobex.spaceplus.notify.quick.common.QuickNotifyHandler;
import com.ralrobex.spaceplus.notify.quick.config.QuickNotifyConfig;
import com.ralrobex.spaceplus.notify.quick.task.AlarmScheduler;
import com.ralrobex.spaceplus.notify.quick.task.QuickNotifyReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** The receiver hands type 11 to the handler, which keeps the bar. */
@RunWith(RobolectricTestRunner.class)
public class QuickNotifyDispatchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    /**
     * Returns as soon as the bar's presence matches shown. If it never does, the last read is
     * returned, so the caller's assertNull or assertNotNull fails on that value.
     */
    private Notification awaitBar(boolean shown) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Notification n = notifications.getNotification(QuickNotifyHandler.NOTIFICATION_ID);
            if ((n != null) == shown) return n;
            Thread.sleep(30);
        }
        return notifications.getNotification(QuickNotifyHandler.NOTIFICATION_ID);
    }

    @Test
    public void alarmBroadcastShowsTheBarAndSchedulesTheNextOthersIgnored() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        QuickNotifyConfig.getInstance().setToolbarOn(true);

        // The arbitrary action with service_check_type 3 is a broadcast the receiver must ignore.
        // The 300 ms sleep gives any stray work time to post before the check.
        new QuickNotifyReceiver().onReceive(app, new Intent("x").putExtra("service_check_type", 3));
        Thread.sleep(300);
        // awaitBar(false) returns at once when nothing is posted. The sleep above is what gives
        // this check its meaning.
        assertNull(awaitBar(false));

        AlarmScheduler.scheduleAlarmSoon(app);
        // Firing the scheduled PendingIntent sends the same broadcast the alarm would, so the
        // receiver sees the scheduler's own extras.
        alarms.peekNextScheduledAlarm().operation.send();
        Notification bar = awaitBar(true);
        assertNotNull(bar);
        // With only the flash feature present and the toolbar on, the bar carries a single
        // Flashlight action.
        assertEquals(1, bar.actions.length);
        assertEquals("Flashlight", bar.actions[0].title.toString());
        long d = alarms.peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
        // The delay is measured from the time after the bar appeared, so part of the 45 s has
        // already passed. The 40 s lower bound allows up to 5 s of polling.
        assertTrue(d > 40_000 && d <= 45_000);
    }

    @Test
    public void barOffRemovesItAndItsAlarm() throws Exception {
        QuickNotifyConfig.getInstance().setToolbarOn(true);
        AlarmScheduler.scheduleAlarmSoon(app);
        alarms.peekNextScheduledAlarm().operation.send();
        assertNotNull(awaitBar(true));
        // The handler notifies before it schedules the next alarm, and cancels the bar before the alarm.
        awaitAlarm(true);

        QuickNotifyConfig.getInstance().setToolbarOn(false);
        // triggerAlarm runs the handler at once. With the toolbar off, the handler removes the bar
        // and cancels the pending alarm.
        AlarmScheduler.triggerAlarm();
        assertNull(awaitBar(false));
        assertTrue(awaitAlarm(false));
    }

    /** Waits for the 45 s alarm that follows a shown bar (next) or for no alarm at all. */
    private boolean awaitAlarm(boolean next) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            // A pending alarm counts as the next one only if it is more than 40 s away. This tells
            // it apart from the short alarm that scheduleAlarmSoon set.
            boolean done = next ? alarm != null && alarm.getTriggerAtMs() - System.currentTimeMillis() > 40_000 : alarm == null;
            if (done) return true;
            Thread.sleep(30);
        }
        return false;
    }
}
