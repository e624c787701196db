package com.ralrobex.spaceplus.ad.adver.request;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds back ad loads while paused (e.g. while the unlock window is away); resume runs the loads
 * asked for meanwhile.
 */
public class AdRequestManager {
    private static final AdRequestManager instance = new AdRequestManager();
    private final List<Runnable> deferred = new ArrayList<>();
    private boolean paused;

    public static AdRequestManager getInstance() {
        return instance;
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void defer(Runnable load) {
        deferred.add(load);
    }

    public void resume() {
        List<Runnable> loads;
        synchronized (this) {
            paused = false;
            loads = new ArrayList<>(deferred);
            deferred.clear();
        }
        for (Runnable load : loads) {
            load.run();
        }
    }
}
