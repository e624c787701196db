/*
 * Offers two static entry points. open hands an activity to MobVistaWall to show the wall. start
 * launches this service, which stops itself on every start command and does no work.
 */
package com.ralrobex.spaceplus.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.mobvista.msdk.MobVistaWall;

/**
 * The MobVista app wall of the home page: open shows the wall (an outside ad service, a
 * stand-in here); the service the home page starts when the wall is switched on has nothing to
 * preload for it and stops.
 */
public class MobVistaService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, MobVistaService.class));
    }

    public static void open(Activity activity) {
        MobVistaWall.open(activity);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stopping by startId ends the service only if no later start has arrived.
        // START_NOT_STICKY keeps it from being recreated after a kill.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
