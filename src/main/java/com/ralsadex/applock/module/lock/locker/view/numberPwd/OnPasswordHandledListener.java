/*
 * Gets the verdict from NumberPasswordProcessor after the fourth digit.
 */
package com.ralsadex.applock.module.lock.locker.view.numberPwd;

/** Told whether a whole typed PIN was the lock's PIN. */
public interface OnPasswordHandledListener {
    void onPasswordHandled(boolean authPass);
}
