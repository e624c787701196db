/*
 * Callback through which LockModeDialog hands back the tapped row after closing itself.
 */
package com.ralsadex.applock.module.setting.activity.view;

/** Hears the relock mode picked in LockModeDialog: its position and its label. */
public interface OnLockModeSelectedListener {
    void onLockModeSelected(int position, String relockMode);
}
