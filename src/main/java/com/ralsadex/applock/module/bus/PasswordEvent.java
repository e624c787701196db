/*
 * Adds nothing to its parent; the constructor only passes the type on.
 */
package com.ralsadex.applock.module.bus;

/** The password event as the setup fragments post it; subscribers take the class it extends. */
public class PasswordEvent extends com.ralsadex.applock.module.password.PasswordEvent {
    public PasswordEvent(int type) {
        super(type);
    }
}
