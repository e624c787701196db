/*
 * Sends a VIEW intent for an app's store listing, trying the market: URI first and the web URL
 * second. Each attempt is reported as a success unless no activity matches. openStore opens this
 * app's own listing and then posts a follow-up action to the main looper.
 */
package com.ralrobex.spaceplus.base.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Opens the app store: on the store app when there is one, else on the store's web page.
 */
public final class AppStoreUtils {
    private static final String MARKET = "market://details?id=";
    private static final String WEB = "https://play.google.com/store/apps/details?id=";

    private AppStoreUtils() {
    }

    /** Opens the store page of the app. Returns false when nothing could open it. */
    public static boolean openAppStore(Context context, String packageName) {
        // The || short-circuits, so the web URL is tried only when no app handles the market URI.
        // False means neither one opened.
        return open(context, MARKET + packageName) || open(context, WEB + packageName);
    }

    /** Opens this app's store page, where the update is. */
    public static boolean openUpdate(Context context) {
        return openAppStore(context, context.getPackageName());
    }

    /** Opens this app's store page, then runs endAction on the main thread. */
    public static void openStore(Context context, Runnable endAction) {
        // The result is ignored: endAction is posted whether or not a store opened.
        openUpdate(context);
        if (endAction != null) {
            // Posting runs the action after the current main-thread message finishes, even when
            // called on the main thread.
            new Handler(Looper.getMainLooper()).post(endAction);
        }
    }

    private static boolean open(Context context, String uri) {
        // NEW_TASK lets the intent start from a non-activity context, such as the application
        // context.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
