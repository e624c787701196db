/*
 * Called by NumberKeyboard after every key press with the digits typed so far.
 */
package com.ralsadex.applock.module.lock.locker.view.numberPwd;

/** Hears each change of the typed PIN; isTextChanged is true once a whole PIN is typed. */
public interface NumberChangeListener {
    void onNumberChanged(String number, boolean isTextChanged);
}
