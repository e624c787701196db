/*
 * Registers itself at runtime for screen-off and screen-on broadcasts and forwards each one to the
 * MonitorImpl singleton.
 */
package com.ralsadex.applockpubliclibrary.library.module.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralsadex.applockpubliclibrary.library.module.lock.service.monitor.MonitorImpl;

/** Tells the lock monitor when the screen goes off (relock) and on. */
public class ScreenReceiver extends BroadcastReceiver {

    public void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // register and unregister must be paired on the same Context. Unregistering an instance
        // that was never registered makes the platform throw IllegalArgumentException.
        context.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            MonitorImpl.getIns().onScreenClose();
            MonitorImpl.getIns().closeUiProcess();
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            MonitorImpl.getIns().onScreenOpen();
        }
    }
}
