/*
 * Hosts the fragment that takes the new password and waits on the EventBus for a type-1
 * PasswordEvent to close itself. It registers in onCreate and unregisters in onDestroy, so events
 * reach it only while it exists. Subclasses choose the fragment by overriding createFragment().
 */
package com.ralsadex.applock.module.setting.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralsadex.applock.config.AppLockSettings;
import com.ralsadex.applock.module.base.BaseActivity;
import com.ralsadex.applock.module.launch.setup.SetPatternFragment;
import com.ralsadex.applock.module.launch.setup.SetPinFragment;
import com.ralsadex.applock.module.password.PasswordEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Sets a new lock password of the current type (asked twice by the setup fragment); closes once
 * it is stored.
 */
public class PasswordSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // After recreation the FragmentManager restores the fragment, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, createFragment()).commit();
        }
    }

    protected Fragment createFragment() {
        // The current lock type decides which setup fragment is shown.
        return AppLockSettings.getInstance(this).isPatternLockType()
                ? SetPatternFragment.newInstance() : SetPinFragment.newInstance();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPasswordSet(PasswordEvent event) {
        // Events of any other type leave the screen open.
        if (event.getType() == 1) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
