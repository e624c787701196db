/*
 * Decides when screen-lock notices appear. init runs once, starts the lock service when a feature
 * is on, and then hooks screen-state callbacks and local exit broadcasts. Screen state 1 schedules
 * the charging notice after a delay in seconds taken from cloud config, and any other state
 * cancels it. Exit broadcasts show the antivirus or app-lock notice, limited per day when the
 * cloud conflict flag is "0". showNoticeForType is the shared gate for all three types; it checks
 * the never-show preference and today's count against a cloud frequency. Both listener callbacks
 * and setScreenLocked write the screenLocked flag.
 */
package com.ralrobex.spaceplus.screenlock;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.screenlock.action.ScreenLockHelper;
import com.ralrobex.spaceplus.screenlock.prefs.ScreenLockPrefs;
import com.ralrobex.spaceplus.screenlock.monitor.ScreenLockMonitor;
import com.ralrobex.spaceplus.screenlock.service.ScreenLockService;
import com.ralrobex.spaceplus.screenlock.ui.ChargingLockOpenActivity;
import com.ralrobex.spaceplus.screenlock.ui.FunctionNoticeActivity;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlScreenLockBean;
import com.ralrobex.spaceplus.util.CloudControlManager;
import com.ralsadex.framework.log.NLog;

import java.util.List;

/**
 * Process-wide singleton. Only the process whose name equals the package passed to init registers
 * the screen listener and the exit receiver.
 */
public class ScreenLockManager {

    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ScreenLockManager instance = null;
    private boolean screenLocked = false;

    private static final String TAG = ScreenLockManager.class.getSimpleName();

    /**
     * Static and set before the process-name check, so a call from a non-main process also marks
     * init as done and later calls return at once.
     */
    private static boolean initialized = false;

    public static ScreenLockManager getInstance() {
        if (instance == null) {
            synchronized (ScreenLockManager.class) {
                if (instance == null) {
                    instance = new ScreenLockManager();
                }
            }
        }
        return instance;
    }

    private ScreenLockManager() {}

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * that thread must have one; delayed charging notices run on it.
     */
    private Handler handler = new Handler();

    /**
     * Posted and cancelled as one object, so removeCallbacks can find every pending copy.
     */
    private Runnable delayedShowRunnable = new Runnable() {
        @Override
        public void run() {
            showNoticeForType(SpaceApplication.getContext(), ScreenLockPrefs.CHARGING);
        }
    };

    private ScreenLockMonitor.ScreenLockStateListener stateListener;

    private void registerStateListener() {
        // Stops a second registration with ScreenLockMonitor if this is ever reached again.
        if (stateListener != null) return;
        stateListener = new ScreenLockMonitor.ScreenLockStateListener() {
            @Override
            public void onScreenStateChanged(int state) {
                screenLocked = state == 1;
                if (screenLocked) {
                    // Defaults to no delay; a duration of "5" gives 5 * 1000 = 5000 ms, and a
                    // missing or non-numeric duration keeps 0, so the notice is posted for the
                    // next loop turn.
                    long time = 0L;
                    CloudControlScreenLockBean bean = CloudControlManager.getInstance().getScreenLockConfig();
                    if (bean != null) {
                        if (bean.chargePopup != null && bean.chargePopup.duration != null) {
                            try{
                                time = Long.parseLong(bean.chargePopup.duration);
                            }catch(Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    // Each state-1 callback posts another copy; the removeCallbacks below drops
                    // all pending copies of this runnable at once.
                    handler.postDelayed(delayedShowRunnable, time * 1000);
                } else {
                    handler.removeCallbacks(delayedShowRunnable);
                }
            }

            @Override
            public void onKeyguardStateChanged(boolean locked, int type) {
                // Only overwrites the flag; a pending charging notice is not cancelled here and
                // the type argument is ignored.
                screenLocked = locked;
            }
        };
        ScreenLockMonitor.register(SpaceApplication.getContext(), stateListener);
    }

    /**
     * Handles the two actions sent by ScreenLockBroadcasts.sendExitBroadcast.
     */
    private void registerExitReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ScreenLockBroadcasts.ACTION_ANTIVIRUS_EXIT);
        filter.addAction(ScreenLockBroadcasts.ACTION_APPLOCK_EXIT);
        LocalBroadcastManager.getInstance(SpaceApplication.getContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String conflict;
                // A missing config or exitKillvirusPopup throws here, and the broadcast is then
                // dropped without any notice.
                try {
                    conflict = CloudControlManager.getInstance().getScreenLockConfig().exitKillvirusPopup.conflict;
                } catch(Exception e) {
                    return;
                }
                // With conflict "0", shouldShowVirusConflict allows one of the two types per day:
                // once a type is recorded today, that type may show again but the other is blocked
                // until the date changes. Any other conflict value shows the notice without this
                // check.
                if ("0".equals(conflict)) {
                    if (ScreenLockBroadcasts.ACTION_ANTIVIRUS_EXIT.equals(action)) {
                        if (ScreenLockPrefs.getInstance().shouldShowVirusConflict(ScreenLockPrefs.ANTIVIRUS)) {
                            showNoticeForType(context, ScreenLockPrefs.ANTIVIRUS);
                            ScreenLockPrefs.getInstance().recordVirusConflict(ScreenLockPrefs.ANTIVIRUS);
                        }
                    } else if (ScreenLockBroadcasts.ACTION_APPLOCK_EXIT.equals(action)) {
                        if (ScreenLockPrefs.getInstance().shouldShowVirusConflict(ScreenLockPrefs.APPLOCK)) {
                            showNoticeForType(context, ScreenLockPrefs.APPLOCK);
                            ScreenLockPrefs.getInstance().recordVirusConflict(ScreenLockPrefs.APPLOCK);
                        }
                    }
                } else if (ScreenLockBroadcasts.ACTION_ANTIVIRUS_EXIT.equals(action)) {
                    showNoticeForType(context, ScreenLockPrefs.ANTIVIRUS);
                } else if (ScreenLockBroadcasts.ACTION_APPLOCK_EXIT.equals(action)) {
                    showNoticeForType(context, ScreenLockPrefs.APPLOCK);
                }
            }
        }, filter);
    }

    /**
     * Finds this process's name by matching its pid in the running-process list; it returns null
     * when the list is null or no entry matches.
     */
    private static String getProcessName(Context context) {

        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();

        if (processes == null) {

            return null;

        }

        for (ActivityManager.RunningAppProcessInfo appProcess : processes) {

            if (appProcess.pid == pid) {

                return appProcess.processName;

            }

        }

        return null;

    }

    /**
     * Read by the delayed check in scheduleFunctionNotice.
     */
    public boolean isScreenLocked() {
        return screenLocked;
    }

    public void setScreenLocked(boolean screenLocked) {
        this.screenLocked = screenLocked;
    }

    /**
     * The enabled check comes before the initialized flag, so a call made while the lock screen is
     * off does not use up init, and a later call can still run it.
     */
    public void init(String pkgName) {
        if (!ScreenLockHelper.isLockScreenEnabled()){
            return;
        }
        if(initialized) return;

        NLog.d(TAG, "screenLockManager init()");

        initialized = true;

        String processName = getProcessName(SpaceApplication.getInstance());
        if (processName == null || !processName.equals(pkgName)) { //非主进程cp不允许启动service
            return;
        }
        if (ScreenLockPrefs.getInstance().isChargingOrScreenLockEnabled()) {
            ScreenLockService.start(SpaceApplication.getInstance()); //主进程init时调用startService
        }
        // The receivers are registered first. notifyStateChanged then copies the stored charging
        // setting into ScreenLockBroadcasts' pending type before the delayed notice and the
        // startup timestamp are set up.
        registerStateListener();
        registerExitReceiver();
        ScreenLockPrefs.getInstance().notifyStateChanged();
        scheduleFunctionNotice();
        recordStartupTime();
    }

    /**
     * A null config or chargePopup throws and is swallowed, so nothing is scheduled. After 2 s it
     * opens the charging function notice directly, without the never-show and frequency gates of
     * showNoticeForType, and only while charging is off and the screen counts as locked.
     */
    private void scheduleFunctionNotice() {
        CloudControlScreenLockBean bean = CloudControlManager.getInstance().getScreenLockConfig();
        try {
            if(bean.chargePopup.dayFrequency >= 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (! ScreenLockPrefs.getInstance().isChargingEnabled() && ScreenLockManager.getInstance().isScreenLocked()) {
                            FunctionNoticeActivity.start(SpaceApplication.getContext(), ScreenLockPrefs.CHARGING);
                        }
                    }
                }, 2000);
            }
        } catch (Exception e) {
        }
    }

    private void recordStartupTime() {
        ScreenLockPrefs.getInstance().setAppStartup(System.currentTimeMillis());
    }

    /**
     * A notice shows only when never-show is unset or false and the cloud config exists. days 0
     * means no daily limit; otherwise today's count must be below days. With days 3, counts 0 to 2
     * show and 3 does not, and a negative value never passes for a count at zero or above. This
     * method reads the count but does not increase it.
     */
    public void showNoticeForType(Context context, int type) {
        Boolean neverShow = ScreenLockPrefs.getInstance().getNeverShowChargingNotice();
        if (neverShow == null || !neverShow) {
            int shownTimes = ScreenLockPrefs.getInstance().getFunctionNoticeTimes(type);
            int days = 0;
            CloudControlScreenLockBean cloudConfig = CloudControlManager.getInstance().getScreenLockConfig();
            if (cloudConfig != null) {
                switch (type) {
                    case ScreenLockPrefs.CHARGING:
                        if (cloudConfig.chargePopup != null) {
                            days = cloudConfig.chargePopup.dayFrequency;
                        }
                        break;
                    case ScreenLockPrefs.APPLOCK:
                        if (cloudConfig.settingPopup != null) {
                            days = cloudConfig.settingPopup.frequency;
                        }
                        break;
                    case ScreenLockPrefs.ANTIVIRUS:
                        if (cloudConfig.exitKillvirusPopup != null) {
                            days = cloudConfig.exitKillvirusPopup.frequency;
                        }
                        break;
                }
                if (shownTimes < days || days == 0) {
                    switch (type) {
                        case ScreenLockPrefs.CHARGING:
                            FunctionNoticeActivity.start(context, type);
                            break;
                        case ScreenLockPrefs.APPLOCK:
                            if (cloudConfig != null) {
                                // A missing settingPopup or guidePage 0 maps to 1 and any other
                                // value maps to 2.
                                ChargingLockOpenActivity.start(context, cloudConfig.settingPopup == null || cloudConfig.settingPopup.guidePage == 0? 1 : 2, 3);
                            }
                            break;
                        case ScreenLockPrefs.ANTIVIRUS:
                            if (cloudConfig != null) {
                                // guidePage 0 maps to 1 and any other value to 2; the last
                                // argument 4 equals ScreenLockPrefs.ANTIVIRUS, as 3 above equals
                                // APPLOCK.
                                ChargingLockOpenActivity.start(context, cloudConfig.exitKillvirusPopup.guidePage == 0? 1 : 2, 4);
                            }
                            break;
                    }
                }
            }
        }
    }
}
