/*
 * Background service that hosts the lock monitor and keeps it ticking. onCreate registers the
 * screen receiver, starts ad pulling, goes to the foreground on older API levels and gives the
 * shared MonitorImpl to AlarmController. Each start command, including those from the monitor's
 * repeating alarm, runs one monitor check and may pull ads. onDestroy releases the monitor, the
 * receiver and ad pulling.
 */
package com.ralsadex.applockpubliclibrary.library.module.lock.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.ralsadex.applockpubliclibrary.library.module.ad.AdPullManager;
import com.ralsadex.applockpubliclibrary.library.module.lock.receiver.ScreenReceiver;
import com.ralsadex.applockpubliclibrary.library.module.lock.service.monitor.AlarmController;
import com.ralsadex.applockpubliclibrary.library.module.lock.service.monitor.LockMonitor;
import com.ralsadex.applockpubliclibrary.library.module.lock.service.monitor.MonitorImpl;

public class PrivacyService extends Service {

    private ScreenReceiver screenReceiver;
    private LockMonitor monitor;

    public PrivacyService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is only ever started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initReceiver();
        startForegroundCompat();

        monitor = MonitorImpl.getIns();
        monitor.onCreate(this);
        // AlarmController gets the same singleton monitor through this field.
        AlarmController.getInstance().mLockMonitor = monitor;
    }
    private void initReceiver() {
        screenReceiver = new ScreenReceiver();
        screenReceiver.register(getApplicationContext());
        AdPullManager.init(this);
    }
    private void startForegroundCompat(){
        // Only on API 17 and below does it call startForeground, with id 1220 and an empty
        // Notification.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            startForeground(1220, new Notification());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        monitor.onDestroy();
        // The receiver is null-checked before unregistering; the monitor is not.
        if (screenReceiver != null)
            screenReceiver.unregister(getApplicationContext());
        AdPullManager.destroy(this);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // monitor.onStart either cancels the alarm when locking is off or checks the foreground
        // app once.
        if (monitor != null)
        monitor.onStart();
        // An intent without the extra yields -1, and the pull runs only when the extra equals
        // AdPullManager.REQUEST_CODE.
        if (intent!=null&&AdPullManager.REQUEST_CODE == intent.getIntExtra("request_code_adpull",-1)) {
            AdPullManager.pull();
        }
        onStart(intent, startId);
        // If the process is killed, the system restarts the service and redelivers the last
        // intent.
        return START_REDELIVER_INTENT;
    }

}
