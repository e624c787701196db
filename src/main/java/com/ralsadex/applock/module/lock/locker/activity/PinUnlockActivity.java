/*
 * Same screen and Back behaviour as PatternUnlockActivity, but the input is the numeric keyboard
 * and its dot display. Here the processor checks the PIN itself, and this class only reacts to the
 * verdict.
 */
package com.ralsadex.applock.module.lock.locker.activity;

import android.view.View;

import com.ralsadex.applock.R;
import com.ralsadex.applock.config.AppLockSettings;
import com.ralsadex.applock.module.lock.locker.view.numberPwd.NumberKeyboard;
import com.ralsadex.applock.module.lock.locker.view.numberPwd.NumberPasswordProcessor;
import com.ralsadex.applock.module.lock.locker.view.numberPwd.OnPasswordHandledListener;

/** The PIN form of PatternUnlockActivity: the keyboard in place of the pattern grid. */
public class PinUnlockActivity extends PatternUnlockActivity {

    @Override
    protected void setupLockView() {
        NumberKeyboard keyboard = (NumberKeyboard) findViewById(R.id.window_pin_lock_icon_view);
        NumberPasswordProcessor processor = (NumberPasswordProcessor) findViewById(R.id.number_keyboard_processor);
        // Without this link, NumberKeyboard.onClick returns early and key presses do nothing.
        keyboard.setPasswordProcessor(processor);
        keyboard.setDisorganizeMode(AppLockSettings.getInstance(this).isRandomKeyboard());
        keyboard.setVisibility(View.VISIBLE);
        processor.setVisibility(View.VISIBLE);
        // The processor checks the PIN once the fourth digit is typed and calls this with the
        // result.
        processor.setOnPswHandledListener(new OnPasswordHandledListener() {
            @Override
            public void onPasswordHandled(boolean authPass) {
                if (authPass) {
                    finish();
                } else {
                    // By now the processor has already turned the dots red and dropped the typed
                    // digits, so the user can start again at once.
                    rightWrapper.onPasswordWrong();
                }
            }
        });
    }
}
