/*
 * Runs JunkSyscachePermissionActivity through launch types 1001 and 1002, with sizes passed as
 * intent extras. Each test checks which settings screen opens, when the permission layout gives
 * way to the complete view, and which result state, finish broadcast and cleaned total follow.
 * setUp points JunkSysCleanManager at this test's Application and clears CleanScheduler's static
 * instance. It also registers SysCleanService's binder for bindService.
 * MonitorAccessibilityService exists only after turnServiceOn, so tests can cover the service off,
 * listed but not connected, and connected. DeviceWindows feeds the settings screens, and tearDown
 * closes whatever activity and service a test created.
 */
package com.ralrobex.spaceplus.junk;

import static android.view.accessibility.AccessibilityNodeInfo.ACTION_CLICK;
import static com.ralrobex.spaceplus.junk.sysclean.DeviceWindows.await;
import static com.ralrobex.spaceplus.junk.sysclean.DeviceWindows.node;
import static com.ralrobex.spaceplus.junk.sysclean.DeviceWindows.showWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.ralrobex.spaceplus.app.MonitorAccessibilityService;
import com.ralrobex.spaceplus.junk.sysclean.DeviceNodeShadow;
import com.ralrobex.spaceplus.junk.sysclean.JunkSysCleanManager;
import com.ralrobex.spaceplus.junk.sysclean.SysCleanService;
import com.ralrobex.spaceplus.module.bridge.UsageStats;
import com.ralrobex.spaceplus.util.SizeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The system-cache clean page with the clean broker bound as the system binds it, and the
 * accessibility service turned on or off in the secure settings as the user does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceNodeShadow.class)
public class JunkSyscachePermissionActivityTest {
    /**
     * One megabyte in bytes. The sizes in the intent and in the assertions are multiples of it.
     */
    private static final long MB = 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null unless turnServiceOn(true) ran, and tearDown destroys it only in that case.
     */
    private MonitorAccessibilityService service;
    /**
     * Set by launch so tearDown can take the activity through pause, stop and destroy.
     */
    private ActivityController<JunkSyscachePermissionActivity> controller;

    @Before
    public void setUp() {
        // Each test is a new process: the singletons work with this test's Application.
        ReflectionHelpers.setField(JunkSysCleanManager.getInstance(), "context", app);
        // Clearing the static field makes CleanScheduler build a new instance for this test
        // instead of keeping one from an earlier test.
        ReflectionHelpers.setStaticField(CleanScheduler.class, "instance", null);
        // A bindService to SysCleanService is answered with the binder of a service created here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SysCleanService.class),
                Robolectric.setupService(SysCleanService.class).onBind(null));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs the activity's pause, stop and destroy callbacks so each test ends with its
            // activity closed.
            controller.pause().stop().destroy();
        }
        if (service != null) {
            service.onDestroy();
        }
    }

    @Test
    public void firstScanGuidesToAccessibilityThenCleansAndShowsTheResult() {
        // Type 1001 starts on the permission page. Its title holds the formatted 50 MB taken from
        // the syscache extra.
        JunkSyscachePermissionActivity activity = launch(1001);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.permission_layout).getVisibility());
        String[] sys = new String[2];
        SizeFormatter.formatSize(50 * MB, sys);
        assertTrue(((TextView) activity.findViewById(R.id.tv_syscache_title)).getText().toString().contains(sys[0]));

        // Without the service enabled, the clean button opens the accessibility settings. idle
        // runs the main-thread work posted by the click first.
        activity.findViewById(R.id.clean_syscache_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // Once the service is on and connected, the activity moves on to the internal storage
        // settings and hides the permission layout.
        turnServiceOn(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.INTERNAL_STORAGE_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(View.GONE, activity.findViewById(R.id.permission_layout).getVisibility());

        // Nothing happens on the settings screen: the overlay's timeout shows the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sysclean_completeview).getVisibility());
        // The header values are read by reflection, so these field names must not change. Traced
        // from launch: ram is the 100 MB memcache, cleaned is the 300 MB total, and rom is 300 −
        // 100 = 200 MB.
        Object header = ReflectionHelpers.getField(activity.findViewById(R.id.sysclean_completeview), "headerItem");
        assertEquals(format(100 * MB), ReflectionHelpers.getField(header, "ramValue")
                + (String) ReflectionHelpers.getField(header, "ramUnit"));
        assertEquals(format(200 * MB), ReflectionHelpers.getField(header, "romValue")
                + (String) ReflectionHelpers.getField(header, "romUnit"));
        assertEquals(format(300 * MB), ReflectionHelpers.getField(header, "cleanedValue")
                + (String) ReflectionHelpers.getField(header, "cleanedUnit"));
        // This timeout path expects cleanResultState 0, compared with 2 and 3 in the tests below.
        assertEquals(0, resultState(activity));
    }

    @Test
    public void fromTheResultPageCleansOnResumeAndBroadcastsTheEnd() throws Exception {
        // The service is already on before launch, so type 1002 goes straight to the storage
        // settings with no guide step.
        turnServiceOn(true);
        AtomicInteger finished = listenForFinish();
        JunkSyscachePermissionActivity activity = launch(1002);
        assertEquals("android.settings.INTERNAL_STORAGE_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());

        // Two settings windows follow in turn: first a clickable Cached data row, then one with an
        // OK button. DeviceNodeShadow finds both by text.
        AccessibilityNodeInfo row = node(null, "Cached data", true);
        AccessibilityNodeInfo ok = node(null, "OK", true);
        showWindow(service, "com.android.settings", 20, node(null, null, false, row));
        await(() -> shadowOf(row).getPerformedActions().contains(ACTION_CLICK));
        Thread.sleep(300);
        showWindow(service, "com.android.settings", 21, node(null, null, false, ok));
        // One global action ends the settings part. A window from the app's own package then
        // arrives, after which the result can reach the activity.
        await(() -> shadowOf(service).getGlobalActionsPerformed().size() == 1);
        showWindow(service, app.getPackageName(), 30, node(null, null, false));

        // Three seconds of main-looper time deliver the result. The test expects state 2, one
        // finish broadcast, and the 50 MB system cache added to the cleaned total.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sysclean_completeview).getVisibility());
        assertEquals(2, resultState(activity));
        assertEquals(1, finished.get());
        assertEquals(50 * MB, UsageStats.getTotalCleanedSize(app));
    }

    @Test
    public void serviceListedButNotConnectedEndsInTheFailedState() {
        // The service is listed in secure settings but never connected, so no events reach it. The
        // clean ends in state 3, still sends one finish broadcast, and adds nothing to the cleaned
        // total.
        turnServiceOn(false);
        AtomicInteger finished = listenForFinish();
        JunkSyscachePermissionActivity activity = launch(1002);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3, resultState(activity));
        assertEquals(1, finished.get());
        assertEquals(0, UsageStats.getTotalCleanedSize(app));
    }

    @Test
    public void fromTheResultPageWithoutTheServiceGuidesOnceThenCloses() {
        // Without the service, type 1002 opens the accessibility settings once. On the next
        // resume, still without the service, the activity finishes instead of guiding again, so no
        // second activity is started.
        JunkSyscachePermissionActivity activity = launch(1002);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        controller.pause().resume();
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void skipShowsTheResultWithoutCleaning() {
        JunkSyscachePermissionActivity activity = launch(1001);
        // Skip goes straight to the complete view without opening any settings screen.
        activity.findViewById(R.id.tv_skip).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.permission_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sysclean_completeview).getVisibility());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /**
     * Launches with 300 MB total, 100 MB memcache and 50 MB system cache; the type picks the
     * starting path. The looper is idled so work posted during setup has run before any view is
     * checked.
     */
    private JunkSyscachePermissionActivity launch(int type) {
        Intent intent = new Intent(app, JunkSyscachePermissionActivity.class)
                .putExtra("junk_total_checked_size", 300 * MB)
                .putExtra("junk_memcache_checked_size", 100 * MB)
                .putExtra("junk_syscache_checked_size", 50 * MB)
                .putExtra("syscache_permission_type", type);
        controller = Robolectric.buildActivity(JunkSyscachePermissionActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The user turns the service on in the system settings; connected: the system binds it. */
    private void turnServiceOn(boolean connected) {
        // The value is package/class, the form in which this secure setting lists enabled
        // accessibility services.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + MonitorAccessibilityService.class.getName());
        if (connected) {
            service = Robolectric.setupService(MonitorAccessibilityService.class);
            // onServiceConnected is protected on AccessibilityService, so it is called by
            // reflection, as the system would after binding.
            ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        }
    }

    private AtomicInteger listenForFinish() {
        AtomicInteger count = new AtomicInteger();
        // The finish broadcast is local, so the receiver goes on LocalBroadcastManager. The
        // counter lets tests assert that it arrived exactly once.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                count.incrementAndGet();
            }
        }, new IntentFilter("junk.intent.action.JUNK_SYSCACHE_CLEAN_FINISH"));
        return count;
    }

    private static int resultState(JunkSyscachePermissionActivity activity) {
        // Reads cleanResultState from the complete view's scanInfoBean by reflection. Casting to
        // Number accepts any integral field type.
        Object bean = ReflectionHelpers.getField(activity.findViewById(R.id.sysclean_completeview), "scanInfoBean");
        return ((Number) ReflectionHelpers.getField(bean, "cleanResultState")).intValue();
    }

    private static String format(long size) {
        // formatSize fills a value and a unit into the two-slot array. Joined, they match the
        // header's value plus unit.
        String[] out = new String[2];
        SizeFormatter.formatSize(size, out);
        return out[0] + out[1];
    }
}
