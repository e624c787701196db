/*
 * Drives the launch gate of app lock. With no password it forwards to the recommend guide and
 * finishes. With a stored pattern or PIN it shows the matching unlock view, and it opens the app
 * list only after the right entry. A wrong pattern starts nothing and vibrates. The gate's menu
 * can turn the invisible pattern off. The stored settings are written before the activity is
 * built, because it reads them during setup.
 */
package com.ralsadex.applock;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;

import com.ralsadex.applock.config.AppLockSettings;
import com.ralsadex.applock.module.launch.activity.AppListActivity;
import com.ralsadex.applock.module.launch.activity.LaunchActivity;
import com.ralsadex.applock.module.launch.activity.RecommendGuideActivity;
import com.ralsadex.applock.module.lock.locker.view.LockPatternView;
import com.ralsadex.applock.module.view.BackViewDefaultRightWrapper;
import com.ralsadex.applockpubliclibrary.library.module.unlock.control.PasswordManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ralsadex.applock.AppLockTestSupport.app;
import static com.ralsadex.applock.AppLockTestSupport.drawPattern;
import static com.ralsadex.applock.AppLockTestSupport.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private static String next(LaunchActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing has been started, so a rejected entry can be checked with
        // assertNull.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void withoutPasswordTheGuideOpens() {
        // It finishes in onCreate, so the host goes on to no other life-cycle step.
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).create().get();
        assertEquals(RecommendGuideActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void patternGateOpensTheListOnlyForTheRightPattern() {
        // The stored pattern uses the cell numbers of drawPattern, row × 3 + column.
        PasswordManager.getInstance(app()).setPatternPwd("0125");
        AppLockSettings settings = AppLockSettings.getInstance(app());
        settings.setPasswordType(2);
        // The guide is marked done so the gate shows its lock instead of sending the user to the
        // guide.
        settings.setProtectGuideDone(true);
        settings.setPatternVisible(false);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The looper is run so the lock view's posted setup is finished before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        LockPatternView pattern = (LockPatternView) activity.findViewById(R.id.window_pattern_lock_default);
        assertEquals(View.VISIBLE, pattern.getVisibility());
        assertTrue("the stored invisible pattern", pattern.isInStealthMode());

        // Cells 0, 1, 2, 4 differ from the stored 0, 1, 2, 5 in the last cell, so nothing opens.
        drawPattern(pattern, 0, 1, 2, 4);
        assertNull(next(activity));
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue("wrong pattern feedback", shadowOf(vibrator).isVibrating());

        // The menu's second item turns the invisible pattern off.
        BackViewDefaultRightWrapper wrapper = (BackViewDefaultRightWrapper) activity.findViewById(R.id.right_wrapper);
        wrapper.getSecondItemView().performClick();
        // The menu change is written to settings and is also applied to the view that is already
        // showing.
        assertTrue(settings.isPatternVisible());
        assertFalse(pattern.isInStealthMode());

        // This gesture matches the stored pattern, so the list opens.
        drawPattern(pattern, 0, 1, 2, 5);
        assertEquals(AppListActivity.class.getName(), next(activity));
    }

    @Test
    public void pinGateChecksTheKeyboardEntry() {
        PasswordManager.getInstance(app()).setPinPwd("2580");
        // Only the guide flag is set and no password type is chosen, and the gate shows the PIN
        // keyboard.
        AppLockSettings.getInstance(app()).setProtectGuideDone(true);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        View keyboard = activity.findViewById(R.id.window_pin_lock_icon_view);
        assertEquals(View.VISIBLE, keyboard.getVisibility());

        // Four wrong digits are rejected without opening the list, and the right PIN typed
        // afterwards is still accepted.
        typePin((android.view.ViewGroup) keyboard, "1111");
        assertNull(next(activity));
        typePin((android.view.ViewGroup) keyboard, "2580");
        assertEquals(AppListActivity.class.getName(), next(activity));
    }
}
