/*
 * Each constant carries the string reported under the key from getParamKey, so SCREEN_OFF is sent
 * as mode with the value screen_off.
 */
package com.ralsadex.applockpubliclibrary.library.module.flurry.params;

/** The relock modes as reported, in the order of the lock_screen_mode_time array. */
public enum LockStatus {
    SCREEN_OFF("screen_off"),
    IMMEDIATELY("immediately"),
    SECONDS_30("30s"),
    MINUTE_1("1min"),
    MINUTES_3("3min"),
    MINUTES_5("5min");

    private final String value;

    LockStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static String getParamKey() {
        return "mode";
    }
}
