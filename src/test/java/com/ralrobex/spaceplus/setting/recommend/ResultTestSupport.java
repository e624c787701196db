/*
 * Static helpers for the result page tests. They switch the shadow ConnectivityManager between a
 * connected Wi-Fi network and none. They also poll a condition while advancing the main looper,
 * where background work posts its results.
 */
package com.ralrobex.spaceplus.setting.recommend;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the result page tests: going offline, waiting for worker threads. */
public final class ResultTestSupport {
    private ResultTestSupport() {
    }

    private static ConnectivityManager cm() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static void goOffline() {
        // A null active network is what the code under test reads as offline.
        shadowOf(cm()).setActiveNetworkInfo(null);
    }

    public static void goOnline() {
        shadowOf(cm()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the condition holds (worker threads post their results there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polling gives up after 10 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Advances the looper clock by 50 ms, running every task due in that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop.
                fail("timed out");
            }
            // The real sleep gives worker threads time between polls; each round costs 50 ms of
            // looper time and about 20 ms of wall time.
            Thread.sleep(20);
        }
    }
}
