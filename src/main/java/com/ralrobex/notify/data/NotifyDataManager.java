/*
 * Keeps an in-memory history of every notification NotifyDataCenter dispatches, for the intercept
 * pages to read. It only starts collecting once getInstance has first been called, because
 * registration happens in the constructor.
 */
package com.ralrobex.notify.data;

import android.content.Context;
import android.os.Build;

import com.ralrobex.notify.data.model.NotifyEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications the cleaner has taken from the bar, collected from NotifyDataCenter.
 */
public class NotifyDataManager implements NotifyDataCenter.OnNotifyChangeListener {
    private static final NotifyDataManager INSTANCE = new NotifyDataManager();
    private final List<NotifyEntity> entities = new ArrayList<>();

    public static NotifyDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registering here ties collection to the singleton's creation, so notifications posted before
     * the first getInstance call are not kept.
     */
    private NotifyDataManager() {
        NotifyDataCenter.getInstance().addListener(this);
    }

    /** The device can run the notification listener the cleaner works through. */
    public boolean isAvailable(Context context) {
        // API 18 is the level at which NotificationListenerService exists.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    @Override
    public synchronized void onNotifyAdded(NotifyEntity entity) {
        entities.add(entity);
    }

    /**
     * Returns a copy, so the caller can iterate it while new notifications keep arriving.
     */
    public synchronized List<NotifyEntity> getEntities() {
        return new ArrayList<>(entities);
    }
}
