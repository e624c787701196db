/*
 * Fans each posted notification out to every registered listener, synchronously on the caller's
 * thread. For notifications from NotificationMonitorService, that thread is the service's callback
 * thread. There is no way to remove a listener, so a registered listener stays registered for the
 * life of the process.
 */
package com.ralrobex.notify.data;

import com.ralrobex.notify.data.model.NotifyEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each notification that the listener service receives to the listeners set on it (the lock
 * page and the notification cleaner each set one; each is kept).
 */
public class NotifyDataCenter {

    public interface OnNotifyChangeListener {
        void onNotifyAdded(NotifyEntity entity);
    }

    private static final NotifyDataCenter INSTANCE = new NotifyDataCenter();
    /**
     * A copy-on-write list lets a listener be added while a dispatch is iterating, without a
     * ConcurrentModificationException.
     */
    private final List<OnNotifyChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static NotifyDataCenter getInstance() {
        return INSTANCE;
    }

    public void addListener(OnNotifyChangeListener listener) {
        // Adding the same listener twice is ignored, so it never receives a notification twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addNotify(NotifyEntity entity) {
        for (OnNotifyChangeListener l : listeners) {
            l.onNotifyAdded(entity);
        }
    }
}
