/*
 * Checks that the app-lock screens guard themselves and read the stored display settings. With no
 * password set, opening the app list starts nothing else. After a PIN is stored, opening the list
 * starts the PIN unlock activity. The PIN and pattern unlock activities apply the random-keyboard
 * and invisible-pattern settings when they are created.
 */
package com.ralsadex.applock;

import com.ralsadex.applock.module.launch.activity.AppListActivity;
import com.ralsadex.applock.config.AppLockSettings;
import com.ralsadex.applock.module.lock.locker.activity.PatternUnlockActivity;
import com.ralsadex.applock.module.lock.locker.activity.PinUnlockActivity;
import com.ralsadex.applock.module.lock.locker.view.LockPatternView;
import com.ralsadex.applock.module.lock.locker.view.numberPwd.NumberKeyboard;
import com.ralsadex.applockpubliclibrary.library.module.unlock.control.PasswordManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.ralsadex.applock.AppLockTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppLockActivityCallbacksTest {

    @Test
    public void theAppsOwnLockScreenAsksForThePinWhenTheAppComesToFront() {
        ActivityController<AppListActivity> open = Robolectric.buildActivity(AppListActivity.class).setup();
        // No activity has been started from the application, which shows that no lock screen opens
        // while no password is set.
        assertNull("no password: no lock", shadowOf(app()).getNextStartedActivity());
        // The first list is taken through pause, stop and destroy, so the next list opens as a new
        // return to the front.
        open.pause().stop().destroy();

        // With a PIN stored, the same start must now lead to the PIN screen.
        PasswordManager.getInstance(app()).setPinPwd("1357");
        Robolectric.buildActivity(AppListActivity.class).setup().get();
        assertEquals(PinUnlockActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // The lock screens apply the stored random keyboard and invisible pattern.
        AppLockSettings.getInstance(app()).setRandomKeyboard(true);
        AppLockSettings.getInstance(app()).setPatternVisible(false);
        NumberKeyboard keyboard = (NumberKeyboard) Robolectric.buildActivity(PinUnlockActivity.class).setup().get()
                .findViewById(R.id.window_pin_lock_icon_view);
        // The random keyboard setting appears as the keyboard's disorganize mode.
        assertTrue(keyboard.getDisorganizeMode());
        LockPatternView pattern = (LockPatternView) Robolectric.buildActivity(PatternUnlockActivity.class).setup().get()
                .findViewById(R.id.window_pattern_lock_default);
        // An invisible pattern setting appears as the pattern view's stealth mode.
        assertTrue(pattern.isInStealthMode());
    }
}
