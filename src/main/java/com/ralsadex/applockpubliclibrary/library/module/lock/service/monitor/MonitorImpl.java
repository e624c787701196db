/*
 * Decides on each alarm tick whether the foreground app must be covered by the lock window.
 * onCreate, called by PrivacyService, resolves system services, loads the locked and launcher
 * packages, reads the exit-time setting and starts a repeating alarm whose PendingIntent restarts
 * PrivacyService; its onStartCommand then calls onStart, which calls check. check finds the
 * foreground package from usage events or the running-task list. It skips the keyguard, settings,
 * this app and just-unlocked packages, and shows the lock view for a locked package. unlock, the
 * settings callback and the screen callbacks update the fields check reads; mLock guards the
 * locked-package list and mAlarmLock the alarm state.
 */
package com.ralsadex.applockpubliclibrary.library.module.lock.service.monitor;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ralsadex.applockpubliclibrary.library.config.AppSettings;
import com.ralsadex.applockpubliclibrary.library.module.flurry.AnalyticsTracker;
import com.ralsadex.applockpubliclibrary.library.module.flurry.EventName;
import com.ralsadex.applockpubliclibrary.library.module.function.AccountUtils;
import com.ralsadex.applockpubliclibrary.library.module.function.accessor.SettingsAccessor;
import com.ralsadex.applockpubliclibrary.library.module.function.db.AppLockDao;
import com.ralsadex.applockpubliclibrary.library.module.lock.service.PrivacyService;
import com.ralsadex.applockpubliclibrary.library.module.unlock.control.LockWindowManager;
import com.ralsadex.applockpubliclibrary.library.module.unlock.control.PasswordManager;
import com.ralsadex.applockpubliclibrary.library.module.unlock.control.helper.LockHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorImpl implements LockMonitor {

    public final static String Monitor = "[Monitor]";

    /**
     * Singleton created lazily by getIns.
     */
    public static MonitorImpl mMonitorEng;

    /**
     * When this class is on top and the lock view is showing, check closes the lock.
     */
    private static final String RECENT_APPS_ACTIVITY_NAME = "com.android.systemui.recents.SeparatedRecentsActivity";

    private ActivityManager mActivityManager;

    private KeyguardManager mKeyguardManager;


    private Context mContext;

    private LockHelper mLockHelper;



    private LockWindowManager mLockWindowManager;

    /**
     * Package the lock view was last shown for; when the foreground differs, check removes the
     * view and resets the unlock and grace state.
     */
    private String mLastLockName;

    /**
     * Maps a package to the elapsedRealtime of its unlock; allocated only when the exit time is
     * positive.
     */
    private Map<String,Long> mAllowShortExitPkg;

    /**
     * Grace period, compared against elapsed-realtime milliseconds in check; 0 disables it.
     */
    private long mWaitTime;
    public static final Object mLock = new Object();

    private List<String> mLockPkgs = new ArrayList<>();

    /**
     * Packages unlocked since closeUiProcess last cleared the list; with exit time -1, check
     * leaves them unlocked.
     */
    private List<String> mScreenLockPkg;

    private List<String> mLauncherPkgs;

    /**
     * Package just unlocked; check returns early while it stays in the foreground.
     */
    private String mLastUnlockPkgName = "";

    private PendingIntent mPendingIntent;

    public static final Object mAlarmLock = new Object();

    private AlarmManager mAlarmManager;

    private PackageManager mPackageManager;

    private String mCurrentClassName;

    private PasswordManager mPasswordManager;

    /**
     * Set when a locked package returns within its grace period; keeps the lock suppressed until
     * the foreground changes.
     */
    private boolean bInExitTime;

    /**
     * setRepeating takes milliseconds, so this gives 300 ms between ticks.
     */
    public static final long mAlarmIntervalMillis = 5 * 60;

    /**
     * Interval of the running alarm, or 0 when none is scheduled.
     */
    private long mLastInterval;

    private boolean bCreate = false;

    private int mCurrentType = 1;

    /**
     * Synchronized so concurrent first calls create one instance.
     */
    public synchronized static MonitorImpl getIns() {
        if (mMonitorEng == null) {
            mMonitorEng = new MonitorImpl();
        }
        return mMonitorEng;
    }

    public boolean isCreated() {
        return bCreate;
    }

    @Override
    public void onCreate(Context context) {
        // The settings callback acts only once this is true.
        bCreate = true;
        mContext = context;

        initFlurry(context);

        Intent intent = new Intent(mContext, PrivacyService.class);

        // Each alarm tick starts PrivacyService with this intent, which carries no extras.
        mPendingIntent = PendingIntent.getService(mContext, 0, intent, 0);

        mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        mPackageManager = mContext.getPackageManager();

        mKeyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);

        mPasswordManager = PasswordManager.getInstance(context);

        mLockWindowManager = LockWindowManager.getInstance(context);

        mLockHelper = mLockWindowManager.getLockHelper();
        mCurrentType = AppSettings.getInstance(mContext).getCurrentType();
        // The synchronized wrapper makes the individual add, contains and clear calls from unlock,
        // check and closeUiProcess atomic.
        mScreenLockPkg = Collections.synchronizedList(new ArrayList<String>());
        // initExitTime may reset mLastLockName to "", but the stored name is read back afterwards.
        initExitTime();

        initData();

        setAlarm(mAlarmIntervalMillis);

        SettingsAccessor.getInstance(mContext).registerCallback(new SettingsListener());

        mLastLockName = AppSettings.getInstance(mContext).getLastLockName();

    }

    /**
     * Reads the flurry_key meta-data entry and starts an analytics session with it; a missing
     * package is only logged.
     */
    public static void initFlurry(Context context){
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String flurryKey = ai.metaData.getString("flurry_key");
            AnalyticsTracker.startSession(context, flurryKey, true);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        // With locking off, no check runs and ticks stop until open() schedules the alarm again.
        if (!AppSettings.getInstance(mContext).isOpen()) {
            removeAlarm();
        } else {
            check();
        }
    }

    private void setAlarm(long intervalMillis) {
        synchronized (mAlarmLock) {
            // An interval equal to the running one reschedules nothing, so onExitTimeChange leaves
            // a running alarm as it is; removeAlarm resets mLastInterval to 0 so the next call
            // schedules again.
            if (intervalMillis != mLastInterval) {
                if (mPendingIntent != null) {
                    removeAlarm();
                    mLastInterval = intervalMillis;
                    AlarmController.getInstance().setInterval(intervalMillis);
                    // ELAPSED_REALTIME does not wake the device, and the first trigger time is
                    // now.
                    mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), intervalMillis, mPendingIntent);
                }
            }
        }


    }

    private void removeAlarm() {
        synchronized (mAlarmLock) {
            if (mAlarmManager != null && mPendingIntent != null) {
                mLastInterval = 0;
                AlarmController.getInstance().cancel();
                mAlarmManager.cancel(mPendingIntent);
            }
        }
    }

    private void initData() {
        AppLockDao appLockDao = new AppLockDao(mContext);

        appLockDao.getAllApps();

        List<String> lockPkgs = appLockDao.getLockedPackages();
        mLockPkgs.addAll(lockPkgs);

        // Used by check to clear the screen-lock flag when a launcher comes to the front.
        mLauncherPkgs = AccountUtils.getLauncherPackages(mPackageManager);

    }

    private void check() {
        String processName = "";

        //屏幕锁定时直接return
        try {
            // While the keyguard is up, any lock view is removed and nothing else happens; an
            // exception here is logged and the check goes on.
            if (mKeyguardManager != null && mKeyguardManager.inKeyguardRestrictedInputMode()) {
                if (mLockHelper.bShow())
                    mLockHelper.remove();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Above API 20, usage events give the package and set mCurrentClassName; if that throws,
        // processName stays "".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            try {
                processName = getForegroundPackage();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // On older API levels, the top running task gives both the package and the class.
            ActivityManager.RunningTaskInfo runningTaskInfo = getRunningTaskInfo();
            if (runningTaskInfo == null || runningTaskInfo.topActivity == null) {
                return;
            }

            processName = runningTaskInfo.topActivity.getPackageName();
            mCurrentClassName = runningTaskInfo.topActivity.getClassName();

        }
        checkAndSendDailyEvent();
        // Opening the recent-apps screen closes the fingerprint activity and removes the lock
        // view.
        if (RECENT_APPS_ACTIVITY_NAME.equals(mCurrentClassName) && mLockHelper.bShow()) {
                mContext.sendBroadcast(new Intent("close_finger_print_activity"));
                removeView();
        }

        // Settings is never locked while the screen-lock flag is on.
        boolean bNeedRemoveApplock = "com.android.settings".equals(processName)&&AppSettings.getInstance(mContext).isScreenLockEnabled();
        if (bNeedRemoveApplock) {
            return;
        }

        // Reaching a launcher clears that flag, so later visits to settings are checked again.
        if (mLauncherPkgs.contains(processName)&&AppSettings.getInstance(mContext).isScreenLockEnabled()) {
            AppSettings.getInstance(mContext).setScreenLockEnabled(false);
        }

        // With exit time -1, an app unlocked once stays unlocked until closeUiProcess clears
        // mScreenLockPkg.
        if (AppSettings.getInstance(mContext).getExitTime() == -1L && mScreenLockPkg != null && mScreenLockPkg.size() > 0 && mScreenLockPkg.contains(processName)) {
            return;
        }

        if (processName.equals(mContext.getPackageName())) {
            return;
        }

        // The foreground moved off the last locked app, so its view is dropped and the unlock and
        // grace state start over.
        if (!mLastLockName.equals(processName)) {
            if (mLockHelper.bShow())
                mLockHelper.remove();
            mLastUnlockPkgName = "";
            bInExitTime = false;
        }

        if (mLastUnlockPkgName.equals(processName)) {
            return;
        }

        synchronized (mLock) {
            for (String packageName: mLockPkgs) {
                if (packageName.equals(processName)) {
                    // With mWaitTime 60000 and an unlock at 100000: at 130000 the gap of 30000 is
                    // below 60000, so the lock is skipped; at 170000 the gap of 70000 is not, so
                    // the lock shows.
                    if (mAllowShortExitPkg != null && mAllowShortExitPkg.size() > 0 && mAllowShortExitPkg.containsKey(packageName)) {
                        long stopTime = mAllowShortExitPkg.get(packageName);
                        if (mWaitTime > (SystemClock.elapsedRealtime() - stopTime)) {
                            bInExitTime = true;
                            return;
                        }
                    }
                    // Once bInExitTime is set, the lock stays suppressed after the grace ends,
                    // until the foreground app changes.
                    if (!bInExitTime) {
                        showLockView(processName);
                    }
                    return;
                }
            }
        }
    }

    private void checkAndSendDailyEvent() {
        AnalyticsTracker.sendDailyEvent(mContext, EventName.DailyEvent.Device_Fingerprint);
        boolean shouldReport = AppSettings.getInstance(mContext).shouldReportLockedNum();
        if(shouldReport){
            Map<String, String> params = new HashMap<>();
            int size = mLockPkgs.size();
            params.put("number", String.valueOf(size));
            AnalyticsTracker.sendDailyEvent(mContext, EventName.DailyEvent.App_Locked_Num.setParams(params));
        }

    }

    private void showLockView(final String pkgname) {
        // Nothing is shown while a view is already up, or when neither a PIN nor a pattern is set.
        if (mLockHelper.bShow())
            return;
        if (mPasswordManager.isHavePinPwd() || mPasswordManager.bHavePatternPwd()) {
            mLastLockName = pkgname;

            Intent intent = new Intent();
            intent.putExtra("pkgname", pkgname);
            intent.putExtra("appName", getProgramNameByPackageName(pkgname));
            mLockHelper.show(intent, this,PasswordManager.getInstance(mContext));
        }
    }
    /**返回应用程序名**/
    public String getProgramNameByPackageName(String packageName) {
        // Returns null when the package is not installed.
        String name = null;
        try {
            name = mPackageManager.getApplicationLabel(mPackageManager.getApplicationInfo(packageName,PackageManager.GET_META_DATA)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return name;
    }
    /**
     * 获取任务栈的信息
     */
    public ActivityManager.RunningTaskInfo getRunningTaskInfo() {
        ActivityManager.RunningTaskInfo runningTaskInfo = null;
        try {
            // Asks for only the top task; null is returned when there is none or the call throws.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = mActivityManager.getRunningTasks(1);

            if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                runningTaskInfo = runningTaskInfos.get(0);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return runningTaskInfo;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private String getForegroundPackage() throws Exception {
        UsageStatsManager usageStatsManager = (UsageStatsManager) mContext.getSystemService(Context.USAGE_STATS_SERVICE);
        long time = System.currentTimeMillis();
        String topActivity = "";
        String topClass = null;
        // Looks back 5 hours (18,000,000 ms); the last MOVE_TO_FOREGROUND event wins, with its
        // class name, and "" is returned when there is none.
        UsageEvents usageEvents = usageStatsManager.queryEvents(time - 1000 * 60 * 60 * 5, time);
        UsageEvents.Event event = new UsageEvents.Event();
        while (usageEvents.hasNextEvent()) {
            usageEvents.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                topActivity = event.getPackageName();
                topClass = event.getClassName();
            }
        }
        // Overwritten on every call, so it is null when no foreground event is found.
        mCurrentClassName = topClass;
        return topActivity;
    }

    /**
     * The list allows duplicates; removeLock drops one occurrence, and check stops at the first
     * match.
     */
    public void addLock(String pkgName){
        if (!TextUtils.isEmpty(pkgName) && mLockPkgs != null) {
            synchronized (mLock) {
                mLockPkgs.add(pkgName);
            }

        }
    }
    public void removeLock(String pkgName){
        if (!TextUtils.isEmpty(pkgName) && mLockPkgs != null) {
            synchronized (mLock) {
                mLockPkgs.remove(pkgName);
            }
        }
    }
    public void setExitTime(long time) {
    }
    /**
     * close and open are driven by the bOpen setting through SettingsListener.
     */
    public void close() {
        removeAlarm();
    }
    public void open() {
        setAlarm(mAlarmIntervalMillis);
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Records the unlock in mScreenLockPkg, stamps the grace start only when a wait time is set,
     * and marks the package so check stops relocking it.
     */
    public void unlock(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            mScreenLockPkg.add(packageName);
            if (mWaitTime > 0 && mAllowShortExitPkg != null) {
                mAllowShortExitPkg.put(packageName, SystemClock.elapsedRealtime());
            }
            mLockHelper.cleanCache();
            AppSettings.getInstance(mContext).recordUnlock(packageName);
            mLastUnlockPkgName = packageName;
        }
    }

    public void onExitTimeChange() {
        initExitTime();
        setAlarm(mAlarmIntervalMillis);
    }

    /**
     * A positive exit time enables the grace map; 0 or -1 clears the grace state and the last lock
     * and unlock names, so check decides afresh.
     */
    private void initExitTime() {
        if (AppSettings.getInstance(mContext).getExitTime() > 0) {
            mWaitTime = AppSettings.getInstance(mContext).getExitTime();
            if (mAllowShortExitPkg == null) {
                mAllowShortExitPkg = new HashMap<>();
            }
        } else {
            mWaitTime = 0;
            mLastLockName = "";
            mLastUnlockPkgName = "";
            if (mAllowShortExitPkg != null) {
                mAllowShortExitPkg.clear();
            }
        }
    }

    /**
     * The unlocked list is cleared only when a top task can be read.
     */
    public void closeUiProcess() {
        ActivityManager.RunningTaskInfo task = getRunningTaskInfo();
        if(task!=null&&task.topActivity!=null) {
            mScreenLockPkg.clear();
        }
    }

    public void removeView() {
        mLockHelper.remove();
    }


    /**
     * An exitTime change re-reads the grace settings; for bOpen, "true" in any letter case opens
     * and any other value closes.
     */
    class SettingsListener implements SettingsAccessor.SettingsChangeCallback {

        @Override
        public void onSettingChanged(String name, String value, int type) {
            if (name.equals("exitTime") && bCreate) {
                MonitorImpl.this.onExitTimeChange();
            } else if (name.equals("bOpen") && bCreate) {
               if (Boolean.valueOf(value))
               {
                   MonitorImpl.getIns().open();
               } else {
                   MonitorImpl.getIns().close();
               }

            }
        }
    }

    /**
     * Screen off removes the lock view and forgets the last locked and unlocked names; exceptions
     * are ignored.
     */
    public void onScreenClose() {
        try {
            //屏幕关闭的时候应该把各种东西都清空.
            if (mLockHelper != null) {
                mLockHelper.remove();
                mLastLockName = "";
                mLastUnlockPkgName = "";
            }
        } catch (Exception e) {

        }
    }

    public void onScreenOpen() {

    }

}
