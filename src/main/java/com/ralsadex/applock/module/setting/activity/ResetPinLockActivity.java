/*
 * Plugs the PIN setup fragment into the shared password-setting activity through its
 * createFragment hook; each call builds a new fragment.
 */
package com.ralsadex.applock.module.setting.activity;

import android.support.v4.app.Fragment;

import com.ralsadex.applock.module.launch.setup.SetPinFragment;

/** Sets a new PIN, which becomes the lock type. */
public class ResetPinLockActivity extends PasswordSettingActivity {
    @Override
    protected Fragment createFragment() {
        return SetPinFragment.newInstance();
    }
}
