/*
 * A process-wide singleton registers one receiver for ACTION_CLOSE_SYSTEM_DIALOGS on the
 * application context while it has listeners. addListener registers on first use and
 * removeListener unregisters when the last listener leaves; both run under the instance lock. The
 * receiver forwards only the home-key reason, calling a copy of the listener list.
 */
package com.ralrobex.spaceplus.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralrobex.spaceplus.app.SpaceApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells listeners when the home key is pressed (the system closes its dialogs with reason
 * "homekey").
 */
public final class HomeKeyWatcher {
    public interface OnHomePressedListener {
        void onHomePressed();
    }

    private static HomeKeyWatcher instance;
    private final List<OnHomePressedListener> listeners = new ArrayList<>();
    private BroadcastReceiver receiver;
    /**
     * Remembers the context the receiver was registered on, since unregistering has to use that
     * same context.
     */
    private Context registeredOn;

    public static synchronized HomeKeyWatcher getInstance() {
        if (instance == null) {
            instance = new HomeKeyWatcher();
        }
        return instance;
    }

    public synchronized void addListener(OnHomePressedListener listener) {
        // A listener already present is not added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        Context app = SpaceApplication.getContext();
        // If the application context differs from the one registered on, the old receiver is
        // dropped so a new one is registered on the current context.
        if (receiver != null && registeredOn != app) {
            unregister();
        }
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("homekey".equals(intent.getStringExtra("reason"))) {
                        notifyListeners();
                    }
                }
            };
            registeredOn = app;
            app.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    public synchronized void removeListener(OnHomePressedListener listener) {
        listeners.remove(listener);
        // Unregisters only when the last listener leaves; removing an unknown listener while
        // others remain changes nothing.
        if (listeners.isEmpty() && receiver != null) {
            unregister();
        }
    }

    private void unregister() {
        try {
            registeredOn.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // an earlier Application that no longer holds its receivers
        }
        // Cleared even when unregistering failed, so the next addListener registers afresh.
        receiver = null;
    }

    private void notifyListeners() {
        List<OnHomePressedListener> copy;
        synchronized (this) {
            // Copied under the lock and called outside it, so a listener may add or remove
            // listeners without a ConcurrentModificationException.
            copy = new ArrayList<>(listeners);
        }
        for (OnHomePressedListener listener : copy) {
            listener.onHomePressed();
        }
    }
}
