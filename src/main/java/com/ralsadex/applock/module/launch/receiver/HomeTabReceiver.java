/*
 * Listens for the broadcast that closes system dialogs and dismisses the guide overlay when the
 * reason is the Home key.
 */
package com.ralsadex.applock.module.launch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.applock.module.launch.view.LaunchViewHelper;

/** On the Home key, takes the usage-access guide overlay down. */
public class HomeTabReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && "homekey".equals(intent.getStringExtra("reason"))) {
            // The application context matches the context the helper's singleton is keyed on.
            LaunchViewHelper.getInstance(context.getApplicationContext()).dismiss();
        }
    }
}
