/*
 * Single-method listener set on BackViewDefaultRightWrapper and called after its wrong-password
 * feedback.
 */
package com.ralsadex.applock.module.view;

/** Told when a wrong password was entered. */
public interface PasswordErrorCallback {
    void onPasswordError();
}
