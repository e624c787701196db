/*
 * Returns JunkSysCleanManager.getBinder() to every client that binds, whatever the intent holds.
 */
package com.ralrobex.spaceplus.junk.sysclean;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service that hands the clean broker of JunkSysCleanManager to SysCacheCleanTask.
 */
public class SysCleanService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return JunkSysCleanManager.getBinder();
    }
}
