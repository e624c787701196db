/*
 * Reads the build's channel name from resources on every call and compares it with two fixed
 * names; each call needs FrameworkApp.onCreate to have run, because the context comes from there.
 */
package com.ralsadex.mig.commonframework.channel;

import com.ralrobex.spaceplus.R;
import com.ralsadex.mig.commonframework.base.FrameworkApp;

/**
 * The distribution channel of this build, set by the string resource "app_channel": "store" and
 * "market" builds are updated by their app store, any other channel by the in-app update check.
 */
public final class ChannelUtils {
    private ChannelUtils() {
    }

    public static String getChannel() {
        return FrameworkApp.getContext().getString(R.string.app_channel);
    }

    public static boolean isStoreUpdateChannel() {
        // The literal is the receiver, so a null channel gives false instead of throwing.
        return "store".equals(getChannel());
    }

    public static boolean isMarketUpdateChannel() {
        return "market".equals(getChannel());
    }
}
