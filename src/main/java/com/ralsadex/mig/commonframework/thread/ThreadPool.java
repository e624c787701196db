/*
 * Wraps one process-wide cached executor, which starts threads as needed and reuses idle ones,
 * plus a main-thread handler used only as a timer.
 */
package com.ralsadex.mig.commonframework.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks off the main thread (TaskExecutor of the other packages is this class).
 */
public final class ThreadPool {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadPool() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    /** Runs the task off the main thread after the delay. */
    public static void runDelayed(final Runnable task, long delayMillis) {
        // The main looper does the waiting and then hands the task to the executor, so the task
        // itself never runs on the main thread; the delay counts from this call.
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                execute(task);
            }
        }, delayMillis);
    }
}
