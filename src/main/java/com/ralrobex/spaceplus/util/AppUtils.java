/*
 * Reads the install channel and the current UI language for requests and settings.
 */
package com.ralrobex.spaceplus.util;

import android.content.Context;

import com.ralsadex.mig.commonframework.channel.ChannelUtils;

import java.util.Locale;

/**
 * App facts sent with requests and shown in settings.
 */
public final class AppUtils {
    private AppUtils() {
    }

    public static String getChannel(Context context) {
        // The context is not used; the channel comes from ChannelUtils alone.
        return ChannelUtils.getChannel();
    }

    /** The app's language, named in itself (e.g. "English", "Deutsch"). */
    public static String getLanguageName(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Uses the locale of the resources' configuration, which follows the app's language rather
        // than the JVM default.
        return locale.getDisplayLanguage(locale);
    }
}
