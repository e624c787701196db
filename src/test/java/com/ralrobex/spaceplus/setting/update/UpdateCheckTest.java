/*
 * Tests the manual update check against a local UpdateServer on port 18091, started before each
 * test and stopped after. newest sets the version the server reports, relative to
 * TimeUtils.getUpdateTime(), which counts as the installed version. checkUpdate first shows a
 * checking dialog and then replaces it with a result dialog. result finds that dialog by watching
 * ShadowDialog's latest dialog change. Outcomes are read back from the "update" shared preferences
 * and from UpdateCheckerBase.
 */
package com.ralrobex.spaceplus.setting.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.setting.update.bean.UpdateResponseBean;
import com.ralrobex.spaceplus.update.UpdateVersionChecker;
import com.ralrobex.spaceplus.util.TimeUtils;
import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.framework.notification.TopicSubscriber;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import retrofit2.Response;
import server.update.UpdateServer;

/** The manual update check against the update server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private UpdateServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new UpdateServer(18091).start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Only the inner version and the popup flag vary; the version name "2.0" is what the dialog
     * assertions look for.
     */
    private void newest(long innerVersion, int popup) {
        server.setNewest(innerVersion, "2.0", "5 MB", "Faster", "http://127.0.0.1:18091/app.apk", popup, 0);
    }

    /**
     * The checking dialog and every result dialog use the same text view, so this reads either
     * one.
     */
    private static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.update_new_version_tv)).getText().toString();
    }

    /** Runs the check and waits for the dialog that follows the checking dialog. */
    private Dialog check() throws InterruptedException {
        new UpdateChecker().checkUpdate(activity);
        return result();
    }

    /** Waits for the dialog that follows the checking dialog of the check that is running. */
    private Dialog result() throws InterruptedException {
        Dialog checking = ShadowDialog.getLatestDialog();
        // Up to 1000 rounds of 50 ms looper time plus a 10 ms sleep, about 10 seconds of wall
        // time.
        for (int i = 0; i < 1000 && ShadowDialog.getLatestDialog() == checking; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // The checking dialog must be closed even if the loop ran out before a new dialog
        // appeared.
        assertFalse(checking.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionIsShownAndStoredForTheRedDot() throws Exception {
        // Ten above the installed version, so the check finds a newer one.
        newest(TimeUtils.getUpdateTime() + 10, 1);
        new UpdateChecker().checkUpdate(activity);
        Dialog checking = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.main_update_checking), text(checking));
        Dialog result = result();
        assertTrue(result instanceof NewVersionDialog);
        assertTrue(text(result).contains("2.0"));
        assertTrue(UpdateCheckerBase.isUpdateAvailable(app));
        assertEquals(TimeUtils.getUpdateTime() + 10, UpdateCheckerBase.getLatestVersion(app));
        // With popup 1 the version name is stored under "showVersion".
        assertTrue(app.getSharedPreferences("update", Context.MODE_PRIVATE).getString("showVersion", "").contains("2.0"));

        final String[] published = new String[1];
        // Subscribed after the dialog is shown, so only what closing the dialog publishes is
        // caught.
        NotificationCenter.defaultCenter().subscribe("NewVersion", new TopicSubscriber() {
            @Override
            public void onEvent(String topic, Object data) {
                published[0] = String.valueOf(data);
            }
        });
        result.findViewById(R.id.close_icon).performClick();
        assertFalse(result.isShowing());
        // Closing the new version dialog publishes "NewVersion" with data whose string form is
        // "1".
        assertEquals("1", published[0]);
    }

    @Test
    public void sameVersionIsNoNewVersionAndErrorsShowTheErrorDialog() throws Exception {
        newest(TimeUtils.getUpdateTime(), 0);
        assertEquals(activity.getString(R.string.main_update_no_new_version_tips), text(check()));
        assertFalse(UpdateCheckerBase.isUpdateAvailable(app));

        // With the server gone the request fails and the error dialog follows.
        server.stop();
        assertEquals(activity.getString(R.string.main_update_error), text(check()));
        // Restarted so that tearDown has a running server to stop.
        server = new UpdateServer(18091).start();
    }

    @Test
    public void offlineShowsTheNoNetworkDialogAndAsksNothing() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // With no active network the no-network dialog is the latest dialog at once, with no
        // looper run.
        shadowOf(cm).setActiveNetworkInfo(null);
        new UpdateChecker().checkUpdate(activity);
        assertEquals(activity.getString(R.string.main_update_no_network), text(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void popupLessVersionClearsAnOlderShownOne() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("update", Context.MODE_PRIVATE);
        newest(TimeUtils.getUpdateTime() + 20, 1);
        check();
        // Lower than the version checked before and without popup; the stored shown version is
        // cleared to "" and the latest version drops to this one.
        newest(TimeUtils.getUpdateTime() + 5, 0);
        check();
        assertEquals("", prefs.getString("showVersion", null));
        assertEquals(TimeUtils.getUpdateTime() + 5, UpdateCheckerBase.getLatestVersion(app));
    }

    @Test
    public void clientAsksTheServerForTheLatestVersion() throws Exception {
        newest(500, 0);
        Response<UpdateResponseBean> newer = UpdateVersionChecker.newInstance()
                .requestLatestVersion("com.ralrobex.spaceplus", "499", "gp").execute();
        assertEquals(500, newer.body().data.innerVersion);
        Response<UpdateResponseBean> same = UpdateVersionChecker.newInstance()
                .requestLatestVersion("com.ralrobex.spaceplus", "500", "gp").execute();
        assertNotNull(same.body());
        // Asking as the current "500" returns a body with null data, meaning nothing newer.
        assertNull(same.body().data);
    }
}
