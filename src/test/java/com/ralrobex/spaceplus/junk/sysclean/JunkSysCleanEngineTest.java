/*
 * Drives the system-cache clean engine end to end. The broker from JunkSysCleanManager.getBinder
 * starts a clean with rom steps from CleanAuxiliaryManager, and the engine opens the internal
 * storage settings. Tests then feed settings windows through MonitorAccessibilityService and wait
 * for the clicks, scrolls and back presses the shadows record. Results reach the registered
 * IJunkSysCleanCallback, which queues them and counts starts, so tests poll the queue with a
 * timeout. tearDown cancels any clean and destroys the service so no worker acts on the next test.
 */
package com.ralrobex.spaceplus.junk.sysclean;

import static android.view.accessibility.AccessibilityEvent.TYPE_VIEW_SCROLLED;
import static android.view.accessibility.AccessibilityNodeInfo.ACTION_CLICK;
import static android.view.accessibility.AccessibilityNodeInfo.ACTION_SCROLL_FORWARD;
import static com.ralrobex.spaceplus.junk.sysclean.DeviceWindows.await;
import static com.ralrobex.spaceplus.junk.sysclean.DeviceWindows.node;
import static com.ralrobex.spaceplus.junk.sysclean.DeviceWindows.send;
import static com.ralrobex.spaceplus.junk.sysclean.DeviceWindows.showWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.os.RemoteException;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ralrobex.spaceplus.app.MonitorAccessibilityService;
import com.ralrobex.spaceplus.junk.cleanauxiliary.bean.CleanOperation;
import com.ralrobex.spaceplus.junk.cleanauxiliary.manager.CleanAuxiliaryManager;
import com.ralrobex.spaceplus.junk.sysclean.action.IntentInfo;
import com.ralrobex.spaceplus.junk.sysclean.action.ResultInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import analytics.backend.Tracker;

/**
 * The clean engine as a device drives it: the broker starts a clean, MonitorAccessibilityService
 * feeds window and scroll events, and the active window's node tree is what the engine searches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceNodeShadow.class)
public class JunkSysCleanEngineTest {
    /**
     * Package the engine sets on the intent it opens, and the package the test windows report.
     */
    private static final String SETTINGS = "com.android.settings";

    private MonitorAccessibilityService service;
    private IJunkSysCleanBroker broker;
    /**
     * A thread-safe queue, so a result delivered off the test thread is still seen by poll.
     */
    private final BlockingQueue<ResultInfo> results = new LinkedBlockingQueue<>();
    /**
     * Counts onStartClean calls, which a refused clean must leave at 0.
     */
    private final AtomicInteger starts = new AtomicInteger();
    private final IJunkSysCleanCallback.Stub callback = new IJunkSysCleanCallback.Stub() {
        @Override
        public void onStartClean() {
            starts.incrementAndGet();
        }

        @Override
        public void onCleanEnd(ResultInfo resultInfo) {
            results.add(resultInfo);
        }

        @Override
        public void onServiceConnected() {
        }
    };

    @Before
    public void setUp() throws RemoteException {
        // Each test is a new process: the engine's singleton works with this test's Application.
        ReflectionHelpers.setField(JunkSysCleanManager.getInstance(), "context", RuntimeEnvironment.getApplication());
        // asInterface on the in-process binder returns the local stub, so broker calls run
        // directly without IPC.
        broker = IJunkSysCleanBroker.Stub.asInterface(JunkSysCleanManager.getBinder());
        broker.registerBrokerCallback(callback);
        service = Robolectric.setupService(MonitorAccessibilityService.class);
        // The protected callback is called by reflection, as the system does after binding the
        // service.
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
    }

    @After
    public void tearDown() throws RemoteException {
        // cancel(0) ends any clean a test left running before the service is destroyed.
        broker.cancel(0);
        service.onDestroy();
    }

    @Test
    public void cleansCachedDataOnTheStorageScreenAndComesBack() throws Exception {
        // On the storage screen the text Cached data sits on a non-clickable label inside a
        // clickable row. The test waits for the row to be clicked, not the label.
        AccessibilityNodeInfo label = node("android.widget.TextView", "Cached data", false);
        AccessibilityNodeInfo row = node("android.widget.LinearLayout", null, true, label);
        AccessibilityNodeInfo storage = node("android.widget.FrameLayout", null, false,
                node("android.widget.TextView", "Apps", true), row);
        // The message also contains "OK": the button is found by its view id first.
        AccessibilityNodeInfo ok = node("android.widget.Button", "OK", true);
        ok.setViewIdResourceName("android:id/button1");
        AccessibilityNodeInfo dialog = node("android.widget.FrameLayout", null, false,
                node("android.widget.TextView", "Tap OK to clear all cached data", false), ok);

        // Starting the clean opens the storage settings in the settings package and reports
        // exactly one start.
        startDefaultClean();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.INTERNAL_STORAGE_SETTINGS", opened.getAction());
        assertEquals(SETTINGS, opened.getPackage());
        assertEquals(1, starts.get());

        // The engine acts on its own thread, so each step waits for the action the shadow records
        // before sending the next window.
        showWindow(service, SETTINGS, 20, storage);
        await(() -> shadowOf(row).getPerformedActions().contains(ACTION_CLICK));
        Thread.sleep(300);
        showWindow(service, SETTINGS, 21, dialog);
        await(() -> shadowOf(ok).getPerformedActions().contains(ACTION_CLICK));
        await(() -> shadowOf(service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_BACK));

        // After OK and the back press, a window from the app's own package lets the clean finish.
        // The result is code 200 with processId 1.
        showWindow(service, RuntimeEnvironment.getApplication().getPackageName(), 30, node("android.widget.FrameLayout", null, false));
        ResultInfo result = results.poll(5, TimeUnit.SECONDS);
        assertEquals(200, result.resultCode);
        assertEquals(1, result.processId);
    }

    @Test
    public void scrollsTheListUntilTheNodeShowsUp() throws Exception {
        // The list first holds only Apps. Cached data exists only once the engine has scrolled
        // forward.
        AccessibilityNodeInfo row = node("android.widget.LinearLayout", "Cached data", true);
        AccessibilityNodeInfo list = node("android.widget.ListView", null, false, node("android.widget.TextView", "Apps", true));
        startDefaultClean();
        showWindow(service, SETTINGS, 20, node("android.widget.FrameLayout", null, false, list));

        await(() -> shadowOf(list).getPerformedActions().contains(ACTION_SCROLL_FORWARD));
        // The row is added only after the scroll was seen. The scroll event on window 20 then
        // makes the engine search again.
        shadowOf(list).addChild(row);
        Thread.sleep(300);
        send(service, SETTINGS, TYPE_VIEW_SCROLLED, 20, list);
        await(() -> shadowOf(row).getPerformedActions().contains(ACTION_CLICK));
    }

    @Test
    public void aScrollEventThatComesWithTheScrollItselfIsNotLost() throws Exception {
        AccessibilityNodeInfo row = node("android.widget.LinearLayout", "Cached data", true);
        AccessibilityNodeInfo list = node("android.widget.ListView", null, false, node("android.widget.TextView", "Apps", true));
        // Here the row is added and the scroll event sent inside performAction, before the
        // engine's scroll call returns. The engine must already be listening when it scrolls, or
        // that event would be missed.
        shadowOf(list).setOnPerformActionListener((action, arguments) -> {
            shadowOf(list).addChild(row);
            send(service, SETTINGS, TYPE_VIEW_SCROLLED, 20, list);
            return true;
        });
        startDefaultClean();
        showWindow(service, SETTINGS, 20, node("android.widget.FrameLayout", null, false, list));

        await(() -> shadowOf(row).getPerformedActions().contains(ACTION_CLICK));
    }

    @Test
    public void aShortTextIsMatchedWholeNotInsideALongerText() throws Exception {
        AccessibilityNodeInfo row = node("android.widget.LinearLayout", "Cached data", true);
        // The message node is clickable and also contains OK, and no view id is set here. The
        // engine must click only the node whose whole text is OK, leaving the message untouched.
        AccessibilityNodeInfo message = node("android.widget.TextView", "Tap OK to clear all cached data", true);
        AccessibilityNodeInfo ok = node("android.widget.Button", "OK", true);
        startDefaultClean();
        showWindow(service, SETTINGS, 20, node("android.widget.FrameLayout", null, false, row));
        await(() -> shadowOf(row).getPerformedActions().contains(ACTION_CLICK));
        Thread.sleep(300);
        showWindow(service, SETTINGS, 21, node("android.widget.FrameLayout", null, false, message, ok));

        await(() -> shadowOf(ok).getPerformedActions().contains(ACTION_CLICK));
        assertTrue(shadowOf(message).getPerformedActions().isEmpty());
    }

    @Test
    public void cancelDuringAClickEndsTheExecuteThread() throws Exception {
        AccessibilityNodeInfo row = node("android.widget.LinearLayout", "Cached data", true);
        // The row's click calls cancel from inside performAction, so cancel must end the worker
        // even in the middle of a click.
        shadowOf(row).setOnPerformActionListener((action, arguments) -> {
            try {
                broker.cancel(0);
            } catch (RemoteException e) {
                throw new AssertionError(e);
            }
            return true;
        });
        startDefaultClean();
        // The worker thread is read from the executor's actuator field right after the start,
        // before any window arrives. The test passes once that thread has ended.
        Thread actuator = ReflectionHelpers.getField(JunkSysCleanManager.getInstance().executor, "actuator");
        showWindow(service, SETTINGS, 20, node("android.widget.FrameLayout", null, false, row));

        await(() -> !actuator.isAlive());
    }

    @Test
    public void missingNodeWithNothingToScrollEndsWith507AndReportsTheScreenTexts() throws Exception {
        // The screen shows only Storage, with no Cached data and nothing to scroll. The engine
        // presses back, and once the app's window shows it reports 507. It also tracks a
        // space_sysclean_node record holding the code and the screen's text joined by a plus sign.
        startDefaultClean();
        showWindow(service, SETTINGS, 20, node("android.widget.FrameLayout", null, false,
                node("android.widget.TextView", "Storage", false)));
        await(() -> shadowOf(service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_BACK));
        showWindow(service, RuntimeEnvironment.getApplication().getPackageName(), 30, node("android.widget.FrameLayout", null, false));

        assertEquals(507, results.poll(5, TimeUnit.SECONDS).resultCode);
        await(() -> Tracker.getDefault().getRecords().stream().anyMatch(
                r -> r.contains("space_sysclean_node") && r.contains("errorCode:507+Storage")));
    }

    @Test
    public void withoutBackToTheAppTwoBackPressesThenEndsWith506() throws Exception {
        // After OK and the first back press, no app window ever arrives. Advancing the clock 2 s
        // brings a second back press with still no result, and 2 s more ends the clean with 506.
        AccessibilityNodeInfo row = node("android.widget.LinearLayout", "Cached data", true);
        AccessibilityNodeInfo ok = node("android.widget.Button", "OK", true);
        startDefaultClean();
        showWindow(service, SETTINGS, 20, node("android.widget.FrameLayout", null, false, row));
        await(() -> shadowOf(row).getPerformedActions().contains(ACTION_CLICK));
        Thread.sleep(300);
        showWindow(service, SETTINGS, 21, node("android.widget.FrameLayout", null, false, ok));
        await(() -> shadowOf(service).getGlobalActionsPerformed().size() == 1);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        await(() -> shadowOf(service).getGlobalActionsPerformed().size() == 2);
        assertTrue(results.isEmpty());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertEquals(506, results.poll(5, TimeUnit.SECONDS).resultCode);
    }

    @Test
    public void refusesWithoutRomsOrWithoutTheAccessibilityService() throws Exception {
        // Null roms are refused at once with 400. After the service is destroyed, a full default
        // clean gives 401, with no start callback and no settings activity opened.
        broker.startClean(null, null, IntentInfo.getDefault());
        assertEquals(400, results.poll(1, TimeUnit.SECONDS).resultCode);

        service.onDestroy();
        startDefaultClean();
        assertEquals(401, results.poll(1, TimeUnit.SECONDS).resultCode);
        assertEquals(0, starts.get());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
    }

    @Test
    public void aFailingClientDoesNotBlockTheNextResult() throws Exception {
        // A second client throws on its first onCleanEnd and on every onServiceConnected. Calling
        // onServiceConnected again makes that client throw, and the first of the two null-rom
        // starts also hits its throwing path. The queue must still receive a 400, so one failing
        // client stops neither later notifications nor results.
        AtomicInteger calls = new AtomicInteger();
        broker.registerBrokerCallback(new IJunkSysCleanCallback.Stub() {
            @Override
            public void onStartClean() {
            }

            @Override
            public void onCleanEnd(ResultInfo resultInfo) throws RemoteException {
                if (calls.incrementAndGet() == 1) {
                    throw new RemoteException("client gone");
                }
                results.add(resultInfo);
            }

            @Override
            public void onServiceConnected() throws RemoteException {
                throw new RemoteException("client gone");
            }
        });
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        broker.startClean(null, null, null);
        broker.startClean(null, null, null);
        ResultInfo second = results.poll(1, TimeUnit.SECONDS);
        assertNotNull(second);
        assertEquals(400, second.resultCode);
    }

    private void startDefaultClean() throws RemoteException {
        // Default clean: the rom list is CleanAuxiliaryManager's operations converted by
        // CleanOperation.convertToRomInfo, passed with the default IntentInfo. The first argument
        // is null in every test.
        broker.startClean(null, CleanOperation.convertToRomInfo(
                CleanAuxiliaryManager.getInstance().getCleanOperations()), IntentInfo.getDefault());
    }
}
