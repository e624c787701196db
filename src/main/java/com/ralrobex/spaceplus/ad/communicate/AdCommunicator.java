/*
 * Registers one connectivity receiver for the app's lifetime. On each connectivity change it asks
 * AdLoader to load, but only if the network is up and the ad SDK reported a successful start.
 */
package com.ralrobex.spaceplus.ad.communicate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ralrobex.spaceplus.ad.adver.ad.AdLoader;
import com.ralrobex.spaceplus.ad.adver.ad.AdSdkManager;
import com.ralrobex.spaceplus.ad.util.AdHelper;

/**
 * Keeps the ad layer in step with the device: when the network comes back after the SDK has
 * started, the result pages' ad cache is filled (the SDK's first load needs a network).
 */
public class AdCommunicator {
    private static BroadcastReceiver receiver;

    public static synchronized void init(Context context) {
        // Repeated calls return here, so at most one receiver is ever registered.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (AdHelper.isNetworkConnected() && AdSdkManager.isInitSuccess()) {
                    AdLoader.getInstance().startLoad(false, true, false);
                }
            }
        };
        // Registered on the application context, so the receiver is not tied to the Activity or
        // Service passed in; its callbacks arrive on the main thread.
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
