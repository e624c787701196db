/*
 * Keeps one shared set of paused ad keys and a queue of load tasks, all guarded by the instance's
 * lock. Callers check isPaused and hand a task to defer. resume then unpauses every key at once
 * and runs the queued tasks in the order they were deferred.
 */
package com.ralrobex.spaceplus.ad.adver.request;

import com.ralrobex.spaceplus.ad.adver.ad.AdKey;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds back the loads of the paused keys (e.g. the unlock window's while it is away); resume runs
 * the loads asked for meanwhile.
 */
public class AdRequestManager {
    private static final AdRequestManager instance = new AdRequestManager();
    private final List<Runnable> deferred = new ArrayList<>();
    private final Set<AdKey> paused = new HashSet<>();

    public static AdRequestManager getInstance() {
        return instance;
    }

    public synchronized boolean isPaused(AdKey key) {
        return paused.contains(key);
    }

    public synchronized void pause(AdKey key) {
        paused.add(key);
    }

    public synchronized void defer(Runnable load) {
        deferred.add(load);
    }

    /**
     * Copies and empties the queue under the lock, then runs the tasks outside it on the caller's
     * thread. A task that defers again lands in the fresh queue for the next resume, not in this
     * loop.
     */
    public void resume() {
        List<Runnable> loads;
        synchronized (this) {
            paused.clear();
            loads = new ArrayList<>(deferred);
            deferred.clear();
        }
        for (Runnable load : loads) {
            load.run();
        }
    }
}
