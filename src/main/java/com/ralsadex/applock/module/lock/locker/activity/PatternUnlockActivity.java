/*
 * Unlock screen that finishes itself once the right pattern is drawn, so whatever lies beneath it
 * becomes usable again. It inflates the layout and finds the shared wrong-password wrapper, then
 * calls setupLockView(). Subclasses override setupLockView() to install a different input.
 * PinUnlockActivity does this to use the PIN keyboard.
 */
package com.ralsadex.applock.module.lock.locker.activity;

import android.os.Bundle;
import android.view.View;

import com.ralsadex.applock.R;
import com.ralsadex.applock.config.AppLockSettings;
import com.ralsadex.applock.module.base.BaseActivity;
import com.ralsadex.applock.module.lock.locker.view.LockPatternView;
import com.ralsadex.applock.module.view.BackViewDefaultRightWrapper;
import com.ralsadex.applockpubliclibrary.library.module.unlock.control.PasswordManager;

import java.util.List;

/**
 * Covers the app's own lock screens until the pattern is drawn; Back leaves the app instead of
 * passing the lock.
 */
public class PatternUnlockActivity extends BaseActivity {
    protected BackViewDefaultRightWrapper rightWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_activity_splash);
        // Must be set before setupLockView() runs, because both this class's and the subclass's
        // wrong-input handlers call it.
        rightWrapper = (BackViewDefaultRightWrapper) findViewById(R.id.right_wrapper);
        setupLockView();
    }

    protected void setupLockView() {
        final LockPatternView patternView = (LockPatternView) findViewById(R.id.window_pattern_lock_default);
        patternView.setVisibility(View.VISIBLE);
        // Stealth mode is the inverse of the "pattern visible" setting: when the pattern is
        // hidden, the view draws no trail and no selected cells.
        patternView.setInStealthMode(!AppLockSettings.getInstance(this).isPatternVisible());
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.PatternCell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
                if (PasswordManager.getInstance(PatternUnlockActivity.this)
                        .checkPatternPwd(LockPatternView.patternToString(pattern))) {
                    finish();
                } else {
                    // The wrong pattern stays drawn in red until the next touch-down, which clears
                    // it and restores Correct mode.
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    rightWrapper.onPasswordWrong();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the back without finishing, so this lock screen is still on top
        // when the user returns.
        moveTaskToBack(true);
    }
}
