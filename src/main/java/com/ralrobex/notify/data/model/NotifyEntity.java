/*
 * Holds one posted notification's identity, origin, text and post time, as
 * NotificationMonitorService copies them out of a StatusBarNotification.
 */
package com.ralrobex.notify.data.model;

/**
 * One posted status-bar notification as the lock page lists it.
 */
public class NotifyEntity {
    /**
     * The system key of the notification, the value that
     * IRemoveNotificationItem.removeNotification takes.
     */
    public String key;
    public String packageName;
    public String title;
    public String content;
    /**
     * Post time in wall-clock milliseconds, as StatusBarNotification.getPostTime returns it.
     */
    public long time;

    public NotifyEntity(String key, String packageName, String title, String content, long time) {
        this.key = key;
        this.packageName = packageName;
        this.title = title;
        this.content = content;
        this.time = time;
    }
}
