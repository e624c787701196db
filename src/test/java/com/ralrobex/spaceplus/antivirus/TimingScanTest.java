/*
 * Covers the timed scan. Tapping an interval in VirusTimingScanActivity saves its index in
 * TimingScanSettings, marks that row, schedules a repeating alarm and reports an event. Calling
 * TimingScanSettings.TimingScanReceiver directly scans the installed apps. When malware is among
 * them, it opens TimingScanDangerActivity, whose confirm button starts AntivirusActivity. A device
 * with no flagged app gets no screen.
 */
package com.ralrobex.spaceplus.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ralrobex.spaceplus.antivirus.helper.TimingScanSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import analytics.backend.Tracker;

@RunWith(RobolectricTestRunner.class)
public class TimingScanTest {

    @Test
    public void choosingAnIntervalSavesItSchedulesTheScanAndReports() {
        VirusTimingScanActivity activity = Robolectric.buildActivity(VirusTimingScanActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // A ListView under Robolectric has no child rows until populateItems builds them, so
        // getChildAt works only afterwards.
        shadowOf(list).populateItems();

        list.getChildAt(2).performClick();
        // Rows are rebuilt after the click so the check marks reflect the new selection.
        shadowOf(list).populateItems();

        assertEquals(2, TimingScanSettings.getSelectedIndex());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.iv).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.iv).getVisibility());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(alarm);
        // Index 2 must schedule a repeat of three days, 3 × INTERVAL_DAY.
        assertEquals(3 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        String last = Tracker.getDefault().getRecords().get(Tracker.getDefault().getRecords().size() - 1);
        // The record is passed as the failure message so a mismatch shows what was sent; 5028 must
        // appear in the latest record.
        assertTrue(last, last.contains("5028"));
    }

    @Test
    public void timedScanThatFindsMalwareRaisesTheMalwareAlert() {
        Application app = RuntimeEnvironment.getApplication();
        AvTestSupport.install(AvTestSupport.RISKWARE, "Push");
        AvTestSupport.install(AvTestSupport.MALWARE, "Sms Sender");

        // No idle follows this call, so the alert is started before onReceive returns.
        new TimingScanSettings.TimingScanReceiver().onReceive(app, new Intent());

        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(TimingScanDangerActivity.class.getName(), alert.getComponent().getClassName());
        // Both a riskware and a malware app are installed, and the type is MAL_WARE, so malware
        // takes precedence in the alert.
        assertEquals("MAL_WARE", alert.getStringExtra("type_"));
        TimingScanDangerActivity page = Robolectric.buildActivity(TimingScanDangerActivity.class, alert).setup().get();
        page.findViewById(R.id.btn_confirm).performClick();
        Intent scan = shadowOf(page).getNextStartedActivity();
        // The scan screen may be started from the alert page or from the application context, so
        // both are checked.
        if (scan == null) scan = shadowOf(app).getNextStartedActivity();
        assertEquals(AntivirusActivity.class.getName(), scan.getComponent().getClassName());
    }

    @Test
    public void timedScanOfACleanDeviceRaisesNothing() {
        Application app = RuntimeEnvironment.getApplication();
        new TimingScanSettings.TimingScanReceiver().onReceive(app, new Intent());
        // With no flagged package installed, no alert screen opens.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
