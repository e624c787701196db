/*
 * Drives MainActivity under Robolectric to check the Home tab: the toolbar title, the dash score
 * and state text as free memory changes, where each tile's click leads, the CPU temperature label
 * and the screen-lock icon. Device state is faked through Robolectric shadows (memory info, app-op
 * modes, permissions, a sticky battery broadcast) or DeviceJunkShadow, then the main looper's
 * clock is advanced so posted refreshes run. Lifecycle calls through ActivityController, such as
 * pause then resume, are what make the screen read that state again.
 */
package com.ralrobex.spaceplus.main;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.main.config.NoticeBarSwitch;
import com.ralrobex.spaceplus.main.splashcard.HomepageCardPrefs;
import com.ralrobex.spaceplus.main.viewnew.HomeDashViewNew;
import com.ralrobex.spaceplus.module.bridge.DeviceJunkShadow;
import com.ralrobex.spaceplus.module.bridge.CpuBridge;
import com.ralrobex.spaceplus.cpu.monitor.temperature.CpuTemperature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab's title, dash grade with its periodic refresh, and the tiles. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @org.junit.Before
    public void setUp() {
        // The screen-lock settings singleton outlives each test's Application.
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.ralrobex.spaceplus.screenlock.prefs.ScreenLockPrefs.class, "instance", null);
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task posted within that span,
     * which is how delayed refreshes fire without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Replaces the memory info the shadow ActivityManager reports; the dash test always passes
     * 1000 as total, so avail reads as a share of it, e.g. 600 is 60% free.
     */
    private static void setFreeMemory(long avail, long total) {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = avail;
        info.totalMem = total;
        shadowOf(am).setMemoryInfo(info);
    }

    @Test
    public void dashShowsGradeAndRefreshesEveryTenSeconds() {
        // 60% free is expected to show a score of 100 with the great state.
        setFreeMemory(600, 1000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A short idle lets the first posted dash update run before the asserts.
        idle(100);
        assertEquals(main.getString(R.string.app_name), ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        HomeDashViewNew dash = (HomeDashViewNew) main.findViewById(R.id.home_dash_view);
        TextView state = (TextView) main.findViewById(R.id.mem_state);
        assertEquals("100", dash.getText().toString());
        assertEquals(main.getString(R.string.main_home_state_great), state.getText().toString());

        setFreeMemory(300, 1000);
        // The dash is expected to refresh on its own every ten seconds: after 10,000 ms with 30%
        // free it reads 60 and good, and after another 10,000 ms with 10% free it reads 20 and
        // bad.
        idle(10_000);
        assertEquals("60", dash.getText().toString());
        assertEquals(main.getString(R.string.main_home_state_good), state.getText().toString());

        setFreeMemory(100, 1000);
        idle(10_000);
        assertEquals("20", dash.getText().toString());
        assertEquals(main.getString(R.string.main_home_state_bad), state.getText().toString());
    }

    @Test
    @Config(shadows = DeviceJunkShadow.class)
    public void tilesOpenTheirFunctions() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        // Without storage permission the junk tile sends the user to the permission request screen
        // first.
        main.findViewById(R.id.junk_clean_layout).performClick();
        assertEquals("com.ralrobex.spaceplus.setting.PermissionRequestActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the junk page gets the junk measured on the device: an app's cache, its background memory
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 300L << 20 is 300 × 1,048,576 = 314,572,800 bytes of app cache.
        DeviceJunkShadow.installWithCache(main, "com.example.game", 300L << 20);
        // The background memory is passed as 200 << 10 = 204,800 and comes back below as 200L <<
        // 20 bytes, so the junk path treats this figure as kilobytes.
        DeviceJunkShadow.runInBackground(main, "com.example.game", 4321, 200 << 10);
        main.findViewById(R.id.junk_clean_layout).performClick();
        Intent junk = shadowOf(main).getNextStartedActivity();
        assertEquals("com.ralrobex.spaceplus.junk.JunkSyscachePermissionActivity", junk.getComponent().getClassName());
        assertEquals(300L << 20, junk.getLongExtra("junk_syscache_checked_size", 0));
        assertEquals(200L << 20, junk.getLongExtra("junk_memcache_checked_size", 0));
        // The total extra is the sum of both: 300 MiB + 200 MiB = 500 MiB.
        assertEquals(500L << 20, junk.getLongExtra("junk_total_checked_size", 0));

        main.findViewById(R.id.anti_virus_layout).performClick();
        assertEquals("com.ralrobex.spaceplus.antivirus.AntivirusActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The CPU tile reports its result in a toast instead of starting an activity; the expected
        // text is main_boost_done formatted with 1.
        main.findViewById(R.id.cpu_cool_layout).performClick();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.main_boost_done, 1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cpuTemperatureShowsUntilTheUserRunsTheCooler() throws Exception {
        // The device has no thermal zone (not the host's), so the battery's temperature is read.
        Field zones = CpuTemperature.class.getDeclaredField("thermalZones");
        zones.setAccessible(true);
        // Pointing the zones at a missing path forces the battery fallback named above.
        zones.set(null, new File("/nonexistent"));
        // Android reports battery temperature in tenths of a degree, so 450 is the 45°C expected
        // below; the broadcast is sticky so a receiver registered later still gets it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 450));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TextView temperature = (TextView) controller.get().findViewById(R.id.cpu_cool_layout)
                .findViewById(R.id.main_item_cpu_temperature);
        // Pause and resume make the activity read the temperature again.
        controller.pause().resume();
        assertEquals(View.VISIBLE, temperature.getVisibility());
        assertEquals("45\u00b0C", temperature.getText().toString());
        // Reading the temperature is no CPU check; the cooler is.
        assertEquals(0, CpuBridge.getLastCheckTime());

        // Clicking the cooler counts as a CPU check, after which resume is expected to hide the
        // label; INVISIBLE keeps its place in the layout.
        controller.get().findViewById(R.id.cpu_cool_layout).performClick();
        Thread.sleep(5);
        controller.pause().resume();
        assertEquals(View.INVISIBLE, temperature.getVisibility());
    }

    @Test
    public void secondPageIsTheHomeCard() {
        NoticeBarSwitch.getInstance().setEnabled(true);
        // Three days since install with the notice bar on is expected to add the home card as a
        // second page.
        HomepageCardPrefs.getInstance().setInstallDate(System.currentTimeMillis() - 3 * 24L * 60 * 60 * 1000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        ViewPager pages = (ViewPager) main.findViewById(R.id.viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        // recom_btn is the card button's id, so finding it inside the pager shows the card view
        // was inflated there.
        assertNotNull(pages.findViewById(R.id.recom_btn));
    }

    @Test
    public void screenLockIconNeedsUsageAccessAndHidesAfterThreeClicks() {
        AppOpsManager ops = (AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(Context.APP_OPS_SERVICE);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // With usage access ignored for this app's uid and package, the icon is expected to stay
        // gone.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), pkg, AppOpsManager.MODE_IGNORED);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View icon = controller.get().findViewById(R.id.iv_screenlock);
        assertEquals(View.GONE, icon.getVisibility());

        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), pkg, AppOpsManager.MODE_ALLOWED);
        // Resume reads the app-op mode again, so granting it without recreating the activity is
        // enough to show the icon.
        controller.pause().resume();
        assertEquals(View.VISIBLE, icon.getVisibility());
        // The looper is advanced 3.5 s before the clicks; three clicks are expected to start one
        // charging-lock screen, and afterwards the icon stays gone even with access granted.
        idle(3500);
        for (int i = 0; i < 3; i++) {
            icon.performClick();
        }
        assertEquals("com.ralrobex.spaceplus.screenlock.ui.ChargingLockOpenActivity",
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        controller.pause().resume();
        assertEquals(View.GONE, icon.getVisibility());
    }
}
