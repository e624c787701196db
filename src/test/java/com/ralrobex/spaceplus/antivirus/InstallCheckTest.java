/*
 * Covers the install check. A PACKAGE_ADDED intent handed to
 * InstallInfoHelper.PackageAddedReceiver checks the new package. A package in the signature list
 * opens AppInstallInfoDangerActivity; a clean one only shows a toast. The warning's confirm button
 * must start AntivirusActivity and finish the warning. A separate test builds
 * AppInstallInfoActivity directly to pin the exact text of the unsafe banner.
 */
package com.ralrobex.spaceplus.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.ralrobex.spaceplus.antivirus.helper.InstallInfoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InstallCheckTest {

    /** The manifest's PACKAGE_ADDED receiver gets the system's broadcast. */
    private static void added(String packageName) {
        // The package: URI has the same form as the system broadcast and carries the name of the
        // new package. The package must already be installed for its label to be found.
        new InstallInfoHelper.PackageAddedReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        // The outcome is posted to the main looper, so nothing is started or toasted until the
        // looper is idled.
        AvTestSupport.idle(100);
    }

    @Test
    public void unsafeInstallOpensTheWarningWhoseConfirmStartsTheScan() {
        Application app = RuntimeEnvironment.getApplication();
        // Installed first so the check finds the label "Sms Sender" for a package the engine flags
        // as malware.
        AvTestSupport.install(AvTestSupport.MALWARE, "Sms Sender");
        added(AvTestSupport.MALWARE);

        Intent warning = shadowOf(app).getNextStartedActivity();
        assertEquals(AppInstallInfoDangerActivity.class.getName(), warning.getComponent().getClassName());
        AppInstallInfoDangerActivity danger = Robolectric.buildActivity(AppInstallInfoDangerActivity.class, warning).setup().get();
        // The warning names the app by its label, not by its package name.
        assertTrue(((TextView) danger.findViewById(R.id.tv_desc)).getText().toString().contains("Sms Sender"));

        danger.findViewById(R.id.btn_confirm).performClick();
        Intent scan = shadowOf(danger).getNextStartedActivity();
        // The scan screen may be started from the warning activity or from the application
        // context, so both shadows are checked.
        if (scan == null) scan = shadowOf(app).getNextStartedActivity();
        assertEquals(AntivirusActivity.class.getName(), scan.getComponent().getClassName());
        // Confirming also closes the warning itself.
        assertTrue(danger.isFinishing());
    }

    @Test
    public void unsafeBannerKeepsTheSpaceAfterTheAppName() {
        AvTestSupport.install(AvTestSupport.MALWARE, "Sms Sender");
        // safe set to false selects the risk wording. The label is looked up by packageName, so
        // the package must be installed.
        Intent banner = new Intent(RuntimeEnvironment.getApplication(), AppInstallInfoActivity.class)
                .putExtra("packageName", AvTestSupport.MALWARE).putExtra("safe", false);
        AppInstallInfoActivity activity = Robolectric.buildActivity(AppInstallInfoActivity.class, banner).setup().get();
        // The expected text keeps the space before the comma and the trailing space exactly.
        assertEquals("Sms Sender has a risk , ", ((TextView) activity.findViewById(R.id.tv_apk_install_name)).getText().toString());
    }

    @Test
    public void safeInstallShowsTheSafeNotice() {
        Application app = RuntimeEnvironment.getApplication();
        AvTestSupport.install("com.example.notes", "Notes");
        added("com.example.notes");

        // A clean install starts no activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // The toast joins the label and Safe with " : ".
        assertEquals("Notes : Safe", ShadowToast.getTextOfLatestToast());
    }
}
