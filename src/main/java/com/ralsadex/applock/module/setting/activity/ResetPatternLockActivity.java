/*
 * Always shows the pattern setup fragment, whatever the current lock type, and closes on the same
 * event as its parent.
 */
package com.ralsadex.applock.module.setting.activity;

import android.support.v4.app.Fragment;

import com.ralsadex.applock.module.launch.setup.SetPatternFragment;

/** Sets a new pattern, which becomes the lock type. */
public class ResetPatternLockActivity extends PasswordSettingActivity {
    @Override
    protected Fragment createFragment() {
        return SetPatternFragment.newInstance();
    }
}
