/*
 * Runs work either on one lazily started background HandlerThread named "PoolThread" or on the
 * main looper. post and postDelayed wrap each task in a SafeRunnable, so a Throwable is logged
 * instead of ending the worker thread. They return that wrapper, which cancel needs in order to
 * remove a pending task. The main Handler is created lazily under a lock.
 */
package com.zalvilor.android.adsdk.ads.mediator.threading;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.zalvilor.android.adsdk.ads.util.AdLog;

/**
 * 线程工具类型
 */
public class ThreadUtils {

    private static final Object lock = new Object();
    private static Handler mainHandler = null;
    private static HandlerThread workerThread;
    private static Handler workerHandler;

    /**
     * Synchronized so that concurrent first posts start only one worker thread and one Handler.
     */
    private static synchronized void ensureWorkerThread() {
        if (workerThread == null) {
            workerThread = new HandlerThread("PoolThread");
            workerThread.start();
        }
        if (workerHandler == null) {
            workerHandler = new Handler(workerThread.getLooper());
        }
    }

    public static SafeRunnable post(Runnable r) {
        if (r == null) return null;
        ensureWorkerThread();
        // A task that is already a SafeRunnable is queued unchanged, so the object returned is the
        // one cancel must remove.
        SafeRunnable safeRunnable = r instanceof SafeRunnable ? (SafeRunnable) r : new SafeRunnable(r);
        workerHandler.post(safeRunnable);
        return safeRunnable;
    }

    public static SafeRunnable postDelayed(Runnable r, long delayMillis) {
        if (r == null) return null;
        ensureWorkerThread();
        SafeRunnable safeRunnable = r instanceof SafeRunnable ? (SafeRunnable) r : new SafeRunnable(r);
        workerHandler.postDelayed(safeRunnable, delayMillis);
        return safeRunnable;
    }

    public static Handler getMainHandler() {
        synchronized (lock) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            return mainHandler;
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the task runs synchronously before this call returns; from any other
        // thread it is queued and runs later.
        if (isMainThread()) {
            runnable.run();
        } else {
            postOnMainThread(runnable);
        }
    }

    public static void postOnMainThread(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    public static boolean isMainThread() {
        return getMainHandler().getLooper() == Looper.myLooper();
    }

    /**
     * Before the first post the worker Handler is null, so there is nothing to remove and the call
     * does nothing.
     */
    public static void cancel(SafeRunnable safeRunnable) {
        if (workerHandler != null) {
            workerHandler.removeCallbacks(safeRunnable);
        }
    }

    public static class SafeRunnable implements Runnable {
        private Runnable task;

        public SafeRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            try {
                task.run();
            } catch (Throwable e) {
                AdLog.exception(e);
            }
        }
    }

}
