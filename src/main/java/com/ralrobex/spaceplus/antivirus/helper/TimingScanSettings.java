/*
 * Keeps the timed-scan interval choice and schedules the repeating scan. The index is read lazily
 * from preferences and changed in memory by setSelectedIndex. It is only persisted, and the alarm
 * rescheduled, when save() runs. When the alarm fires, TimingScanReceiver scans the installed
 * apps, skips ignored packages and opens TimingScanDangerActivity with the most serious threat
 * type found.
 */
package com.ralrobex.spaceplus.antivirus.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralrobex.spaceplus.antivirus.TimingScanDangerActivity;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.db.antivirus_ignore.IgnoreListManager;
import com.ralsadex.security.virusengine.VirusEngine;
import com.ralsadex.security.virusengine.callback.VirusScanCallback;
import com.ralsadex.security.virusengine.entry.ScanInfo;

import java.util.List;

/**
 * The timed scan: the chosen interval (an index into antivirus_timing_scan_items) and the alarm
 * that scans at that interval.
 */
public class TimingScanSettings {
    /** Interval in days for each item of antivirus_timing_scan_items; 0 is off. */
    private static final int[] INTERVAL_DAYS = {0, 1, 3, 7};
    private static final String PREFS = "antivirus_timing_scan";
    private static final String KEY_INDEX = "scan_interval_index";

    /**
     * -1 means not loaded yet; getSelectedIndex then reads the stored value once and caches it.
     */
    private static int selectedIndex = -1;

    private static SharedPreferences prefs() {
        return SpaceApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getSelectedIndex() {
        if (selectedIndex < 0) {
            selectedIndex = prefs().getInt(KEY_INDEX, 0);
        }
        return selectedIndex;
    }

    public static void setSelectedIndex(int index) {
        // Out-of-range indexes are ignored and the previous choice stays.
        if (index >= 0 && index < INTERVAL_DAYS.length) {
            selectedIndex = index;
        }
    }

    public static boolean isEnabled() {
        // Index 0 maps to 0 days, which is what turns the timed scan off.
        return INTERVAL_DAYS[getSelectedIndex()] > 0;
    }

    /** Stores the chosen interval and sets (or cancels) the alarm for it. */
    public static void save() {
        prefs().edit().putInt(KEY_INDEX, getSelectedIndex()).apply();
        Context context = SpaceApplication.getContext();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same request code and target are used each time, so the PendingIntent matches and
        // the cancel below removes the alarm set by an earlier save.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, TimingScanReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pi);
        if (isEnabled()) {
            // Example: index 2 gives 3 days, so the first scan comes about three days from now and
            // then repeats every three days. RTC does not wake a sleeping device.
            long interval = INTERVAL_DAYS[getSelectedIndex()] * AlarmManager.INTERVAL_DAY;
            am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, pi);
        }
    }

    /** The timed scan: scans the installed apps and raises the alert when a threat is found. */
    public static class TimingScanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            VirusEngine.scanInstalledApps(context, new VirusScanCallback() {
                @Override
                public void onScanStarted(int total) {
                }

                @Override
                public void onScanProgress(int progress) {
                }

                @Override
                public void onScanItem(int index, ScanInfo info) {
                }

                @Override
                public void onScanResult(List<ScanInfo> list) {
                    String type = null;
                    // Malware wins and ends the loop at once. Otherwise type ends as the last
                    // non-ignored entry's type; for example, [risk A, malware B] gives MAL_WARE.
                    for (ScanInfo info : list) {
                        if (IgnoreListManager.getInstance().isIgnored(info.packageName)) continue;
                        if (ScanInfo.MAL_WARE.equals(info.type)) {
                            type = ScanInfo.MAL_WARE;
                            break;
                        }
                        type = info.type;
                    }
                    // An empty list, or one with only ignored apps, opens nothing.
                    if (type != null) {
                        // NEW_TASK is needed because the activity is started from a receiver
                        // context.
                        context.startActivity(new Intent(context, TimingScanDangerActivity.class)
                                .putExtra("type_", type).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }

                @Override
                public void onScanError(String msg) {
                }
            });
        }
    }
}
