/*
 * Robolectric test of the first pattern setup in SplashSetProtectInfoActivity. A three-dot pattern
 * is rejected. A four-dot pattern drawn twice is saved in PasswordManager and sets lock type 2.
 * The test then grants the accounts permission by calling the result handler directly. With no
 * Google account present, the activity shows an email dialog that rejects an invalid address and
 * then stores a valid one before opening AppListActivity.
 */
package com.ralsadex.applock;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.ralsadex.applock.config.AppLockSettings;
import com.ralsadex.applock.module.launch.activity.AppListActivity;
import com.ralsadex.applock.module.launch.activity.SplashSetProtectInfoActivity;
import com.ralsadex.applockpubliclibrary.library.module.unlock.control.PasswordManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.ralsadex.applock.AppLockTestSupport.app;
import static com.ralsadex.applock.AppLockTestSupport.drawPattern;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashSetProtectInfoActivityTest {

    @Test
    public void patternDrawnTwiceIsStoredThenTheSecurityEmailIsAsked() {
        SplashSetProtectInfoActivity activity = Robolectric.buildActivity(SplashSetProtectInfoActivity.class).setup().get();
        // Runs the work posted during setup so that the pattern view is ready for touches.
        shadowOf(Looper.getMainLooper()).idle();
        View pattern = activity.findViewById(R.id.set_pattern_lock_view);

        // The dots are numbered on a 3 by 3 grid; 0, 1 and 2 are the top row, too short to be
        // accepted.
        drawPattern(pattern, 0, 1, 2);
        // Waits one second after each pattern so the view is ready for the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse("three dots are too few", PasswordManager.getInstance(app()).havePwd());

        drawPattern(pattern, 0, 3, 6, 7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawPattern(pattern, 0, 3, 6, 7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the confirming second drawing, the password is the dot indices joined in order,
        // "0367".
        assertTrue(PasswordManager.getInstance(app()).checkPatternPwd("0367"));
        assertEquals(2, AppLockSettings.getInstance(app()).getLockType());

        // First set: the accounts permission, then (no Google account) the email dialog.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.GET_ACCOUNTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText email = (EditText) dialog.findViewById(R.id.edit_text);
        email.setText("not an address");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An invalid address shows error_text and keeps the dialog open, so the same EditText can
        // be edited again.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_text).getVisibility());
        assertTrue(dialog.isShowing());

        email.setText("me@example.com");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A valid address is saved as the security email, and the flow moves on to
        // AppListActivity.
        assertEquals("me@example.com", AppLockSettings.getInstance(app()).getSecurityEmail());
        assertEquals(AppListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
