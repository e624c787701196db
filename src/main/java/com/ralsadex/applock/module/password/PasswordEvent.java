/*
 * Posted on the EventBus when a password is stored; PasswordSettingActivity closes on type 1.
 */
package com.ralsadex.applock.module.password;

/** A password was set; type 1 is a new lock password. */
public class PasswordEvent {
    private final int type;

    public PasswordEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
