/*
 * Acts as the system notification listener. It copies each posted notification's key, package,
 * title, text and time into a NotifyEntity and hands it to NotifyDataCenter. The same service also
 * serves the app's own removal requests: onBind chooses between the listener binder the system
 * needs and the IRemoveNotificationItem binder, by the presence of an extra.
 */
package com.ralrobex.notify.service;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.ralrobex.notify.data.NotifyDataCenter;
import com.ralrobex.notify.data.model.NotifyEntity;

/**
 * Receives the status-bar notifications and passes them to NotifyDataCenter. A bind from the app
 * itself (extra "bind_entry") gets the IRemoveNotificationItem binder.
 */
public class NotificationMonitorService extends NotificationListenerService {

    private final IRemoveNotificationItem.Stub removeBinder = new IRemoveNotificationItem.Stub() {
        @Override
        public void removeNotification(String key) {
            try {
                // Removal goes by key, which ties a request to the key recorded in NotifyEntity.
                cancelNotification(key);
            } catch (Exception e) {
                // Not connected to the notification manager.
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Only an intent carrying "bind_entry" gets the removal binder. The system's own bind has
        // no such extra and falls through to the listener binder.
        if (intent != null && intent.hasExtra("bind_entry")) {
            return removeBinder;
        }
        return super.onBind(intent);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification n = sbn.getNotification();
        // Each step is null-checked, so a notification without extras, title or text still yields
        // an entity, with empty strings in place of the missing text.
        Bundle extras = n == null ? null : n.extras;
        CharSequence title = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TEXT);
        NotifyDataCenter.getInstance().addNotify(new NotifyEntity(sbn.getKey(), sbn.getPackageName(),
                title == null ? "" : title.toString(), text == null ? "" : text.toString(), sbn.getPostTime()));
    }
}
