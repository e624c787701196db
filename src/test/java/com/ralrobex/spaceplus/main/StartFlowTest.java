/*
 * Drives the app's launch path under Robolectric. The launcher intent opens MainActivity, which
 * starts SplashActivity. On a first run the splash waits for its start button. Once a launch has
 * been marked, the splash finishes by itself about a second after it is shown. Both paths read the
 * launched and enabled flags of the NoticeBarSwitch singleton. The second test marks the launch
 * itself rather than depending on the first.
 */
package com.ralrobex.spaceplus.main;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.main.config.NoticeBarSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the agreement card on the first launch and the automatic advance later. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Test
    public void firstLaunchShowsAgreementAndStartLeadsToMain() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // The first activity MainActivity starts must be the splash. That captured intent is
        // reused below to build the splash, so it sees exactly what MainActivity sent.
        Intent splashIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        View start = splash.findViewById(R.id.start_button);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.main_app_splash_agree_layout).getVisibility());
        // Showing the agreement card sets neither flag; only the tap on start counts as a launch.
        assertFalse(NoticeBarSwitch.getInstance().isLaunched());
        assertFalse(NoticeBarSwitch.getInstance().isEnabled());
        // Left without a tap on start: the next start asks again.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.start_button).getVisibility());
        assertFalse(NoticeBarSwitch.getInstance().isEnabled());

        // The click goes to the first splash's button. Afterwards both flags are set, that splash
        // is finishing and it has started MainActivity.
        start.performClick();
        assertTrue(NoticeBarSwitch.getInstance().isLaunched());
        assertTrue(NoticeBarSwitch.getInstance().isEnabled());
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterLaunchAdvancesByItselfAfterOneSecond() {
        // Marking the launch before the splash is built selects the later-launch branch. The start
        // button is INVISIBLE, so it keeps its layout space, and the bar switch already reads
        // enabled without a tap.
        NoticeBarSwitch.getInstance().markLaunched();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.start_button).getVisibility());
        assertTrue(NoticeBarSwitch.getInstance().isEnabled());

        // Idling 900 ms and then 200 ms more brackets the advance. The splash is not finishing at
        // 900 ms but is by 1100 ms, so the delay lies between those bounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
