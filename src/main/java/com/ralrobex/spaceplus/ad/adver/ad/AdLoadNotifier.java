/*
 * Dispatches AdLoader's load lifecycle to registered listeners, synchronously on the calling
 * thread. The fire methods are package-private, so only code in this package can raise the events.
 */
package com.ralrobex.spaceplus.ad.adver.ad;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners when AdLoader starts, finishes or fails a load of a key.
 */
public class AdLoadNotifier {
    private static final AdLoadNotifier instance = new AdLoadNotifier();
    /**
     * Copy-on-write lets a listener unregister from inside its own callback without breaking the
     * iteration.
     */
    private final List<AdLoadListener> listeners = new CopyOnWriteArrayList<>();

    public static AdLoadNotifier getInstance() {
        return instance;
    }

    public void register(AdLoadListener listener) {
        // A listener registered twice is stored once, so it is called once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(AdLoadListener listener) {
        listeners.remove(listener);
    }

    void notifyStarted(AdKey key) {
        for (AdLoadListener listener : listeners) listener.onLoadStarted(key);
    }

    void notifySucceeded(AdKey key) {
        for (AdLoadListener listener : listeners) listener.onLoadSucceeded(key);
    }

    void notifyFailed(AdKey key, String error) {
        for (AdLoadListener listener : listeners) listener.onLoadFailed(key, error);
    }

    public interface AdLoadListener {
        void onLoadStarted(AdKey key);

        void onLoadSucceeded(AdKey key);

        void onLoadFailed(AdKey key, String error);
    }
}
