/*
 * Drives LockMonitor.onStart on the main thread from one Handler chain, whose period and lifetime
 * are set by setInterval and cancel. mLockMonitor may be null, and then the chain keeps ticking
 * but calls nothing.
 */
package com.ralsadex.applockpubliclibrary.library.module.lock.service.monitor;

import android.os.Handler;
import android.os.Looper;

/**
 * Ticks the lock monitor at the monitor's interval on the main thread, beside the system alarm
 * (which the system may stretch), until cancelled.
 */
public class AlarmController {
    private static AlarmController instance;

    public LockMonitor mLockMonitor;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval;

    /**
     * The tick re-reads interval each time it reposts, so a value of 0 ends the chain after the
     * current run.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (mLockMonitor != null) {
                mLockMonitor.onStart();
            }
            if (interval > 0) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public static synchronized AlarmController getInstance() {
        if (instance == null) {
            instance = new AlarmController();
        }
        return instance;
    }

    public void setInterval(long interval) {
        // Removing the pending tick first keeps only one chain alive. Otherwise each call would
        // add another chain and the monitor would run several times per period. Example:
        // setInterval(1000) twice leaves one tick, due 1000 ms after the second call.
        handler.removeCallbacks(tick);
        this.interval = interval;
        if (interval > 0) {
            handler.postDelayed(tick, interval);
        }
    }

    public void cancel() {
        // Zeroing interval also stops a tick that is already running from posting itself again.
        interval = 0;
        handler.removeCallbacks(tick);
    }
}
