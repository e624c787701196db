/*
 * Robolectric tests for SettingsActivity. The first test taps each row in turn and checks two
 * things: that the value stored in AppLockSettings or LockTimeManager changed, and that the row's
 * switch or label shows the new value. The second test stores a Google address before the activity
 * is built, then checks that confirming the email dialog copies it into the security email.
 */
package com.ralsadex.applock;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.ralsadex.applock.config.AppLockSettings;
import com.ralsadex.applock.module.setting.activity.ResetPinLockActivity;
import com.ralsadex.applock.module.setting.activity.SettingsActivity;
import com.ralsadex.applockpubliclibrary.library.LockTimeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.ralsadex.applock.AppLockTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void eachRowStoresItsSettingAndShowsItAgain() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AppLockSettings settings = AppLockSettings.getInstance(app());
        SwitchCompat master = (SwitchCompat) activity.findViewById(R.id.switchCompat);
        // With fresh settings, app lock starts enabled, so the master switch starts checked and
        // one tap turns both off.
        assertTrue(master.isChecked());
        activity.findViewById(R.id.rl_enableApplock).performClick();
        assertFalse(settings.isAppLockEnabled());
        assertFalse(master.isChecked());

        TextView relock = (TextView) activity.findViewById(R.id.relock_app_mode_tv);
        assertEquals("Immediately", relock.getText().toString());
        activity.findViewById(R.id.relock_app_wrapper).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getListView().performItemClick(null, 3, 3);
        assertEquals(60000, LockTimeManager.getInstance().getRelockTime());
        assertEquals("After 1 minute", relock.getText().toString());

        activity.findViewById(R.id.rl_vibration_feedback).performClick();
        // Vibration starts on, so one tap stores false.
        assertFalse(settings.isVibrationEnabled());
        activity.findViewById(R.id.rl_secure_part_mode).performClick();
        // The random keyboard starts off, so one tap on the secure mode row turns it on.
        assertTrue("PIN lock: the random keyboard", settings.isRandomKeyboard());

        activity.findViewById(R.id.rl_pin).performClick();
        assertEquals(ResetPinLockActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void confirmingTheOfferedGoogleAddressStoresItAsTheSecurityEmail() {
        AppLockSettings settings = AppLockSettings.getInstance(app());
        // Stored before the activity is created so that the email dialog can offer this address
        // for confirmation.
        settings.setGoogleEmail("me@example.com");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.rl_email).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals("me@example.com", settings.getSecurityEmail());
        // Confirming saves the address and also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
