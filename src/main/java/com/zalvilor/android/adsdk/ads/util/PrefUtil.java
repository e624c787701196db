/*
 * Readers return the default when the context is null, while writers require a context. Writes use
 * apply, so later reads see the new value at once while the disk write happens asynchronously.
 */
package com.zalvilor.android.adsdk.ads.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences ("hk_ad_sdk"): the config that HkMobileAds.initialize stores and
 * the loaders read back.
 */
public class PrefUtil {
    private static final String NAME = "hk_ad_sdk";

    private static SharedPreferences prefs(Context context) {
        // Always goes through the application context, so every caller reads and writes the same
        // file whatever context it passes.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return context == null ? def : prefs(context).getString(key, def);
    }

    public static int getInt(Context context, String key, int def) {
        return context == null ? def : prefs(context).getInt(key, def);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return context == null ? def : prefs(context).getBoolean(key, def);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
