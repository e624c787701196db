/*
 * Sits between AdLoadNotifier and the pages. It registers itself once, on creation, as a load
 * listener and rebroadcasts successes, failures and clicks to AdverListeners. Every listener hears
 * the events of every key and must filter by key itself.
 */
package com.ralrobex.spaceplus.ad.adver.ad;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's ad listeners: pages add an AdverListener to hear that an ad of a key loaded or failed,
 * and that the user clicked one.
 */
public class AdManager implements AdLoadNotifier.AdLoadListener {
    private static AdManager instance;
    private final List<AdverListener> listeners = new CopyOnWriteArrayList<>();

    private AdManager() {
        // Registering here means that load events reach pages only after getInstance has been
        // called once.
        AdLoadNotifier.getInstance().register(this);
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void addListener(AdverListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AdverListener listener) {
        listeners.remove(listener);
    }

    /**
     * A click on an ad card of this key.
     */
    public void onAdClick(AdKey key) {
        for (AdverListener listener : listeners) listener.onAdverClick(key);
    }

    @Override
    public void onLoadStarted(AdKey key) {
    }

    @Override
    public void onLoadSucceeded(AdKey key) {
        for (AdverListener listener : listeners) listener.onAdverSuccess(key);
    }

    @Override
    public void onLoadFailed(AdKey key, String error) {
        for (AdverListener listener : listeners) listener.onAdverFailed(key, error);
    }

    public interface AdverListener {
        void onAdverSuccess(AdKey key);

        void onAdverFailed(AdKey key, String error);

        void onAdverClick(AdKey key);
    }
}
