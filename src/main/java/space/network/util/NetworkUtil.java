/*
 * Tells whether the app has a connected network, using the application context so callers need
 * none of their own.
 */
package space.network.util;

import com.ralrobex.spaceplus.app.SpaceApplication;

import space.network.util.net.NetworkChecker;

/**
 * 网络状态 of the running app.
 */
public class NetworkUtil {
    public static boolean isNetworkAvailable() {
        return NetworkChecker.isNetworkAvailable(SpaceApplication.getContext());
    }
}
