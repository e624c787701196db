/*
 * Reads the active network from ConnectivityManager on every call and maps it to not reachable,
 * Wi-Fi or WWAN. One connectivity receiver is registered on the current application context while
 * inductors are listed. Each broadcast recomputes the status and passes it to a snapshot of the
 * inductors. The receiver moves when the application context changes and is dropped once the last
 * inductor is removed.
 */
package com.ralsadex.framework.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralsadex.mig.commonframework.base.FrameworkApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Network state of the device, with listeners (inductors) told when it changes.
 */
public class NetworkHelper {
    public enum NetworkStatus {
        NetworkNotReachable, NetworkReachableViaWiFi, NetworkReachableViaWWAN
    }

    public interface NetworkInductor {
        void onNetworkChanged(NetworkStatus networkStatus);
    }

    private static NetworkHelper sharedHelper;
    /**
     * Guarded by this. addNetworkInductor refuses duplicates, so each inductor is called once per
     * change.
     */
    private final List<NetworkInductor> inductors = new ArrayList<>();
    private BroadcastReceiver receiver;
    private Context registeredOn;

    public static synchronized NetworkHelper sharedHelper() {
        if (sharedHelper == null) {
            sharedHelper = new NetworkHelper();
        }
        return sharedHelper;
    }

    public NetworkStatus getNetworkStatus() {
        ConnectivityManager cm = (ConnectivityManager) FrameworkApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing connectivity service, no active network and a network that is not connected
        // all count as not reachable.
        if (info == null || !info.isConnected()) {
            return NetworkStatus.NetworkNotReachable;
        }
        // Any connected type other than TYPE_WIFI, such as mobile or Ethernet, reports as WWAN.
        return info.getType() == ConnectivityManager.TYPE_WIFI
                ? NetworkStatus.NetworkReachableViaWiFi : NetworkStatus.NetworkReachableViaWWAN;
    }

    public boolean isNetworkAvailable() {
        return getNetworkStatus() != NetworkStatus.NetworkNotReachable;
    }

    public synchronized void addNetworkInductor(NetworkInductor inductor) {
        if (!inductors.contains(inductor)) {
            inductors.add(inductor);
        }
        Context app = FrameworkApp.getAppContext();
        // A receiver left on an earlier application context is unregistered, so the next step
        // registers a fresh one on the current context.
        if (receiver != null && registeredOn != app) {
            unregister();
        }
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    notifyInductors(getNetworkStatus());
                }
            };
            registeredOn = app;
            app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void removeNetworkInductor(NetworkInductor inductor) {
        inductors.remove(inductor);
        // Removing an inductor that was never added still unregisters if the list is already
        // empty.
        if (inductors.isEmpty() && receiver != null) {
            unregister();
        }
    }

    private void unregister() {
        try {
            registeredOn.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // an earlier Application that no longer holds its receivers
        }
        // Cleared even when unregistering threw, so the next add registers again.
        receiver = null;
    }

    private void notifyInductors(NetworkStatus status) {
        List<NetworkInductor> copy;
        synchronized (this) {
            // The copy is taken under the lock and the callbacks run outside it. An inductor can
            // then add or remove inductors from its callback without disturbing this loop or
            // blocking on the lock.
            copy = new ArrayList<>(inductors);
        }
        for (NetworkInductor inductor : copy) {
            inductor.onNetworkChanged(status);
        }
    }
}
