/*
 * Exercises the screen lock module from its entry points under Robolectric. It covers start-up,
 * the service's reaction to screen and power broadcasts, the lock and battery pages, the overlay
 * menu, the notification list, shortcuts, the guide and settings pages, exit notices and the
 * preference store. The module keeps singletons in static fields. setUp nulls them by reflection
 * and resets the preferences, and tearDown dismisses any page still shown. Pages are drawn by
 * ScreenLockController, whose getPageTag names the shown page and is null when none is shown.
 * drainStarted empties the recorded starts and stops, so each assertion sees only what the step
 * under test did.
 */
package com.ralrobex.spaceplus.screenlock;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrobex.notify.service.IRemoveNotificationItem;
import com.ralrobex.notify.service.NotificationMonitorService;
import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.adver.ad.AdManager;
import com.ralrobex.spaceplus.screenlock.action.ScreenLockActions;
import com.ralrobex.spaceplus.screenlock.action.ScreenLockHelper;
import com.ralrobex.spaceplus.screenlock.monitor.LockStateListeners;
import com.ralrobex.spaceplus.screenlock.prefs.ScreenLockPrefs;
import com.ralrobex.spaceplus.screenlock.report.ScreenLockReporter;
import com.ralrobex.spaceplus.screenlock.service.ScreenLockService;
import com.ralrobex.spaceplus.screenlock.ui.ChargingLockOpenActivity;
import com.ralrobex.spaceplus.screenlock.ui.ChargingLockOpenedActivity;
import com.ralrobex.spaceplus.screenlock.ui.FunctionNoticeActivity;
import com.ralrobex.spaceplus.screenlock.view.ChargingCurrent;
import com.ralrobex.spaceplus.screenlock.view.NotifyAdapter;
import com.ralrobex.spaceplus.screenlock.view.NotifyItemTouchCallback;
import com.ralrobex.spaceplus.setting.view.SlideSwitch;
import com.ralrobex.spaceplus.util.ActivityNavigator;
import com.ralrobex.spaceplus.util.CloudControlManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test for each feature of the screen lock part, from the entry the app uses.
 * The part keeps process-wide singletons, so each test sets the state it needs.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockTest {
    private Application app;
    private ScreenLockPrefs prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        // apply(null) puts the cloud switches back to their defaults after a test that fed JSON.
        CloudControlManager.getInstance().apply(null);
        // The support library's local broadcast manager outlives the test's Application.
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        // Nulling these instance fields forces fresh singletons built against this test's
        // Application. The prefs singleton is fetched again so it reads the reset values.
        setStatic(ScreenLockController.class, "instance", null);
        setStatic(ScreenLockManager.class, "instance", null);
        setStatic(ScreenLockPrefs.class, "instance", null);
        prefs = ScreenLockPrefs.getInstance();
        // The baseline for every test: both features off and the charging notice allowed.
        prefs.setChargingEnabled(false, null);
        prefs.setScreenLockEnabled(false, null);
        prefs.setNeverShowChargingNotice(false);
        // Clears anything the resets above started or stopped.
        drainStarted();
    }

    @After
    public void tearDown() {
        // dismiss(0) closes any page still shown, so no view carries over into the next test.
        ScreenLockController.getInstance().dismiss(0);
    }

    // 1. start-up
    @Test
    public void initStartsServiceAndOffersChargingNotice() throws Exception {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        // The activity manager is made to report this process under the app's package name before
        // init runs.
        shadowOf(am).setProcesses(Collections.singletonList(info));

        // With the cloud lockscreen switch at 0, init must start no service even though the screen
        // lock preference is on.
        CloudControlManager.getInstance().apply("{\"featureSwitch\":{\"lockscreen\":0}}");
        // Clearing initialized lets init run again in this test.
        setStatic(ScreenLockManager.class, "initialized", false);
        prefs.setScreenLockEnabled(true, null);
        drainStarted();
        ScreenLockManager.getInstance().init(app.getPackageName());
        assertNull(shadowOf(app).getNextStartedService());

        CloudControlManager.getInstance().apply(null);
        // Started while charging, with smart charge off: the notice offers it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        ScreenLockManager.getInstance().init(app.getPackageName());
        assertEquals(ScreenLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The notice appears after a delay. Two seconds of looper time lets it start
        // FunctionNoticeActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertStarted(FunctionNoticeActivity.class);
    }

    // 2. service
    @Test
    public void serviceShowsUpdatesAndDismissesBatteryPage() throws Exception {
        prefs.setChargingEnabled(true, "6");
        ServiceController<ScreenLockService> service = Robolectric.buildService(ScreenLockService.class).create();
        ScreenLockController controller = ScreenLockController.getInstance();

        // Screen off unplugged: smart charge alone has no page; plugging in shows the battery page.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Runs the service's queued receiver callbacks on the main looper before the page is
        // checked.
        idle();
        assertNull(controller.getPageTag());
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();
        assertEquals("a007", controller.getPageTag());

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        idle();
        // Level 50 of scale 100 shows as 50%.
        assertEquals("50%", text(R.id.charging_progress));

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle();
        // Unplugging keeps the battery page up but switches its state line to the interrupted
        // text.
        assertEquals(app.getString(R.string.screenlock_smart_charge_interrupted), text(R.id.tv_battery_time_state));

        // Unlock success arrives on the local broadcast manager, not the system bus, and it closes
        // the page.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(LockStateListeners.ACTION_UNLOCK_SUCCEEDED));
        idle();
        assertNull(controller.getPageTag());

        // With both features on, screen off unplugged shows the lock page.
        prefs.setScreenLockEnabled(true, "6");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals("a006", controller.getPageTag());
        service.destroy();
    }

    // 3. lock page
    @Test
    public void lockPageShowsClockAndSwipeDismisses() throws Exception {
        prefs.setScreenLockEnabled(true, "6");
        ScreenLockController controller = ScreenLockController.getInstance();
        assertTrue(controller.showScreenLockPage());
        assertEquals("a006", controller.getPageTag());
        // The first time field holds the two-digit hour. The date line must be some text, two
        // spaces and a dd/dd pair.
        assertEquals(new SimpleDateFormat("HH", Locale.getDefault()).format(new Date()), text(R.id.tv_time1));
        assertTrue(text(R.id.tv_date).matches(".+  \\d\\d/\\d\\d"));
        assertEquals(View.VISIBLE, rootView().findViewById(R.id.rv_msg_item_list).getVisibility());
        // Showing the page records one space_page event for page a006 with action 1, type 1 and an
        // empty entry.
        assertTrue(records().contains("data {\"eventname\":\"space_page\",\"entry\":\"\",\"page\":\"a006\",\"action\":\"1\",\"type\":\"1\"}"));

        ViewPager pager = (ViewPager) getField(controller, "viewPager");
        // The lock page opens on pager item 1. The test moves to item 0 without animation and
        // reports the idle scroll state to the first registered listener itself; that ends the
        // swipe and dismisses the page.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0, false);
        @SuppressWarnings("unchecked")
        List<ViewPager.OnPageChangeListener> listeners = (List<ViewPager.OnPageChangeListener>) getField(pager, "mOnPageChangeListeners");
        listeners.get(0).onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertNull(controller.getPageTag());
    }

    @Test
    public void lockPageWithoutOverlayPermissionTurnsFeaturesOff() {
        prefs.setScreenLockEnabled(true, "6");
        drainStarted();
        ShadowSettings.setCanDrawOverlays(false);
        // Without overlay permission the page does not show. The call returns false, both settings
        // drop to 0 and the service is stopped.
        assertFalse(ScreenLockController.getInstance().showScreenLockPage());
        assertEquals(0, prefs.getScreenLockSetting());
        assertEquals(0, prefs.getChargingSetting());
        assertEquals(ScreenLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    // 4. battery page
    @Test
    public void batteryPageShowsPercentageAndRemainingTime() throws Exception {
        prefs.setChargingEnabled(true, "6");
        ScreenLockController controller = ScreenLockController.getInstance();
        assertTrue(controller.showSmartChargePage(true));
        // 0.87 shows as 87%. 3,725,000 ms is 3725 s, shown as 01:02. State 1 gives the
        // remaining-time line, and state 2 below gives the full line and stops the current
        // animation.
        controller.updateChargingState(0.87f, 1, 3725_000L);
        assertEquals("87%", text(R.id.charging_progress));
        assertEquals(app.getString(R.string.screenlock_estimate_the_remaining_time) + " : ", text(R.id.tv_battery_time_state));
        CharSequence time = ((TextView) rootView().findViewById(R.id.tv_battery_time)).getText();
        assertEquals("01:02", time.toString());
        // The time text carries exactly one colour span.
        assertEquals(1, ((Spanned) time).getSpans(0, time.length(), ForegroundColorSpan.class).length);
        ChargingCurrent current = (ChargingCurrent) rootView().findViewById(R.id.charging_current);
        assertTrue(current.isRunning());

        controller.updateChargingState(1f, 2, 0);
        assertEquals(app.getString(R.string.screenlock_battery_time_desc_full) + " : ", text(R.id.tv_battery_time_state));
        assertFalse(current.isRunning());

        // A click on the page's ad closes the page.
        AdManager.getInstance().onAdClick(AdKey.SCREEN_RESULT_AD_KEY_POSITION1);
        assertNull(controller.getPageTag());
    }

    // 5. overlay menu
    @Test
    public void menuTurnsScreenLockOff() throws Exception {
        prefs.setScreenLockEnabled(true, "6");
        ScreenLockController controller = ScreenLockController.getInstance();
        controller.showScreenLockPage();
        // Drained so that the service stop asserted at the end is the first one recorded.
        drainStarted();
        rootView().findViewById(R.id.iv_setting).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // With smart charge off, the menu hides its smart charge entry.
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.screenlock_smart_charge).getVisibility());
        popup.getContentView().findViewById(R.id.screenlock_trun_off_screen_lock).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog turns screen lock off, closes the page and stops the service.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, prefs.getScreenLockSetting());
        assertNull(controller.getPageTag());
        assertEquals(ScreenLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    // 6. notifications on the lock page
    @Test
    public void postedNotificationIsListedAndSwipeRemovesIt() throws Exception {
        // Registers the monitor service as an enabled notification listener in the secure
        // settings.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationMonitorService.class).flattenToString());
        prefs.setScreenLockEnabled(true, "6");
        ScreenLockController.getInstance().showScreenLockPage();
        ServiceController<NotificationMonitorService> sc = Robolectric.buildService(NotificationMonitorService.class).create();
        NotificationMonitorService service = sc.get();
        Notification n = new Notification.Builder(app, "c").setContentTitle("Hello").setContentText("World").build();
        StatusBarNotification sbn = new StatusBarNotification(app.getPackageName(), app.getPackageName(), 7, null,
                Process.myUid(), 0, n, Process.myUserHandle(), null, System.currentTimeMillis());
        // The notification is made active on the shadow before it is posted. After the swipe, the
        // service's active list can then be checked for emptiness.
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
        idle();

        RecyclerView list = (RecyclerView) rootView().findViewById(R.id.rv_msg_item_list);
        NotifyAdapter adapter = (NotifyAdapter) list.getAdapter();
        assertEquals(1, adapter.getItemCount());
        // The adapter removes items through the service's binder, bound with the screen_lock
        // entry.
        adapter.setRemoveService(IRemoveNotificationItem.Stub.asInterface(
                service.onBind(new Intent(app, NotificationMonitorService.class).putExtra("bind_entry", "screen_lock"))));
        // The list is measured and laid out at 500 by 800, so position 0 has a view holder for the
        // swipe.
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 800);
        // A left swipe removes the item from the adapter and the notification from the service.
        new NotifyItemTouchCallback(adapter).onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        assertEquals(0, adapter.getItemCount());
        assertEquals(0, service.getActiveNotifications().length);

        // The menu's notice toggle turns the list off: a new notification is not listed.
        rootView().findViewById(R.id.iv_setting).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.screenlock_notice).performClick();
        // After the toggle the page is shown again, and a repost of the same notification adds
        // nothing.
        ScreenLockController.getInstance().showScreenLockPage();
        service.onNotificationPosted(sbn);
        idle();
        assertEquals(0, adapter.getItemCount());
    }

    // 7. shortcuts
    @Test
    public void shortcutsOpenCleanerCameraAndWifi() throws Exception {
        prefs.setScreenLockEnabled(true, "6");
        ScreenLockController.getInstance().showScreenLockPage();
        drainStarted();
        ((ViewGroup) rootView().findViewById(R.id.layout_entrance)).getChildAt(0).performClick();
        assertNull(ScreenLockController.getInstance().getPageTag());
        // The entrance view runs with the context the page was built with; from this test's context:
        ScreenLockActions.launchCleaner(app);
        // launchCleaner starts the junk permission activity, named here by its class name.
        assertEquals("com.ralrobex.spaceplus.junk.JunkSyscachePermissionActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ScreenLockActions.openCamera(app);
        // No camera handler resolves in this environment, so openCamera shows the no-camera toast.
        assertEquals(app.getString(R.string.screenlock_no_camera), ShadowToast.getTextOfLatestToast());

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        // toggleWifi returns the new state: off becomes on and gives true, then on becomes off and
        // gives false.
        assertTrue(ScreenLockActions.toggleWifi(app));
        assertFalse(ScreenLockActions.toggleWifi(app));
    }

    // 8. guide
    @Test
    public void guideOpensFeatureOrAsksForOverlayPermission() {
        ShadowSettings.setCanDrawOverlays(false);
        // Function 1 with scene 1 selects the first guide description.
        Intent intent = new Intent(app, ChargingLockOpenActivity.class).putExtra("function", 1).putExtra("scene", 1);
        ActivityController<ChargingLockOpenActivity> ac = Robolectric.buildActivity(ChargingLockOpenActivity.class, intent).setup();
        ChargingLockOpenActivity activity = ac.get();
        assertEquals(app.getString(R.string.screenlock_guide_desc1), ((TextView) activity.findViewById(R.id.tv_desc)).getText().toString());
        activity.findViewById(R.id.btn_open).performClick();
        // Without permission, the button opens the overlay permission settings and the guide stays
        // open.
        assertFalse(activity.isFinishing());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // Pause then resume is how a return from the settings screen arrives. With permission now
        // granted, the guide turns smart charge on with entry 1, starts the service and finishes.
        ac.pause().resume();
        assertTrue(activity.isFinishing());
        assertEquals(1, prefs.getChargingSetting());
        assertEquals("1", prefs.getEnableEntry());
        assertEquals(ScreenLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    // 9. feature settings page
    @Test
    public void settingsPageSwitchesFeatures() {
        // The "screen lock opened" card's target opens the page.
        ActivityNavigator.navigate(app, ActivityNavigator.NavigatorTarget.SCREEN_LOCK, "125", "7");
        // The SCREEN_LOCK target with arguments 125 and 7 starts ChargingLockOpenedActivity. That
        // intent is reused to build the activity.
        Intent started = assertStarted(ChargingLockOpenedActivity.class);
        ChargingLockOpenedActivity activity = Robolectric.buildActivity(ChargingLockOpenedActivity.class, started).setup().get();
        SlideSwitch charge = (SlideSwitch) activity.findViewById(R.id.screenlock_image_smart_charge);
        assertFalse(charge.getState());
        // Turning smart charge on takes one click. Turning it off below needs a confirmation
        // first.
        charge.performClick();
        assertTrue(charge.getState());
        assertEquals(1, prefs.getChargingSetting());

        charge.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(charge.getState());
        assertEquals(0, prefs.getChargingSetting());

        // A change made outside the page reaches the screen lock switch once the main looper runs.
        prefs.setScreenLockEnabled(true, null);
        idle();
        assertTrue(((SlideSwitch) activity.findViewById(R.id.screenlock_image_screenlock)).getState());
    }

    // 10. exit notices
    @Test
    public void exitBroadcastOpensGuideOncePerDayAndType() throws Exception {
        setStatic(ScreenLockManager.class, "initialized", false);
        ScreenLockManager.getInstance().init(app.getPackageName());
        drainStarted();

        // With default cloud settings, an antivirus exit opens the guide with scene 4 and function
        // 1.
        ScreenLockBroadcasts.sendExitBroadcast(ScreenLockPrefs.ANTIVIRUS);
        idle();
        Intent guide = assertStarted(ChargingLockOpenActivity.class);
        assertEquals(4, guide.getIntExtra("scene", 0));
        assertEquals(1, guide.getIntExtra("function", 0));

        // The conflict rule: after the antivirus notice, the app lock notice waits for tomorrow.
        ScreenLockBroadcasts.sendExitBroadcast(ScreenLockPrefs.APPLOCK);
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once never-show is set, a further antivirus exit starts nothing.
        prefs.setNeverShowChargingNotice(true);
        ScreenLockBroadcasts.sendExitBroadcast(ScreenLockPrefs.ANTIVIRUS);
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void appLockExitGuideOpensTheSettingPopupsPage() throws Exception {
        // These cloud settings turn the app lock exit into a guide with scene 3 and function 2.
        CloudControlManager.getInstance().apply("{\"screenLock\":{\"settingPopup\":{\"frequency\":1,\"guidePage\":1},"
                + "\"exitKillvirusPopup\":{\"frequency\":1,\"conflict\":\"1\"}}}");
        setStatic(ScreenLockManager.class, "initialized", false);
        ScreenLockManager.getInstance().init(app.getPackageName());
        drainStarted();

        ScreenLockBroadcasts.sendExitBroadcast(ScreenLockPrefs.APPLOCK);
        idle();
        Intent guide = assertStarted(ChargingLockOpenActivity.class);
        assertEquals(3, guide.getIntExtra("scene", 0));
        assertEquals(2, guide.getIntExtra("function", 0));
    }

    // 11. settings store
    @Test
    public void prefsStoreZeroWithoutPermissionAndAnswerModuleCalls() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        prefs.setChargingEnabled(true, "6");
        // Enabling without overlay permission stores 0, so the feature reads off.
        assertEquals(0, prefs.getChargingSetting());
        assertFalse(prefs.isChargingOrScreenLockEnabled());

        ShadowSettings.setCanDrawOverlays(true);
        prefs.setChargingEnabled(true, "6");
        assertTrue(prefs.isChargingEnabled());
        assertEquals("6", prefs.getEnableEntry());

        // The cloud switch wins over the stored setting: isChargingEnabled turns false although
        // the setting was stored on.
        CloudControlManager.getInstance().apply("{\"featureSwitch\":{\"lockscreen\":0}}");
        assertFalse(prefs.isChargingEnabled());
    }

    // rules the features rest on
    @Test
    public void legacySettingMigratesAndDailyCountsRestart() throws Exception {
        // A stored screenlock_enable of 1 migrates into both features. Afterwards the old key
        // reads Integer.MIN_VALUE.
        app.getSharedPreferences("screen_lock_preference", Context.MODE_PRIVATE).edit()
                .putInt("screenlock_enable", 1).putString("function_notice_times4", "20000101_5").commit();
        setStatic(ScreenLockPrefs.class, "instance", null);
        ScreenLockPrefs migrated = ScreenLockPrefs.getInstance();
        assertTrue(migrated.isChargingEnabled());
        assertTrue(migrated.isScreenLockEnabled());
        assertEquals(Integer.MIN_VALUE, app.getSharedPreferences("screen_lock_preference", Context.MODE_PRIVATE)
                .getInt("screenlock_enable", 0));
        // The stored count of 5 for notice type 4 reads as 0. Two increments then give 2.
        assertEquals(0, migrated.getFunctionNoticeTimes(4));
        migrated.incrementFunctionNoticeTimes(4);
        migrated.incrementFunctionNoticeTimes(4);
        assertEquals(2, migrated.getFunctionNoticeTimes(4));
        migrated.setScreenLockEnabled(false, null);
        // After screen lock is turned off with charging still on, the reporter's status codes are
        // 1 and 3.
        assertEquals("1", ScreenLockReporter.getInstance().getStatusCodes()[0]);
        assertEquals("3", ScreenLockReporter.getInstance().getStatusCodes()[1]);
    }

    @Test
    public void durationsShowHoursAndMinutes() {
        // A duration under a minute shows as 00:01. Otherwise seconds are cut off: 599 s is 9 min
        // 59 s and shows 00:09, and 3725 s is 1 h 2 min 5 s and shows 01:02. Hours can take more
        // than two digits, so 360000 s shows 100:00.
        assertEquals("00:01", ScreenLockHelper.formatDuration(59).toString());
        assertEquals("00:09", ScreenLockHelper.formatDuration(599).toString());
        assertEquals("01:02", ScreenLockHelper.formatDuration(3725).toString());
        assertEquals("100:00", ScreenLockHelper.formatDuration(360000).toString());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each getNext call removes one recorded intent. The loops have empty bodies because the call
     * itself does the removal, and they end at null.
     */
    private void drainStarted() {
        while (shadowOf(app).getNextStartedService() != null) { }
        while (shadowOf(app).getNextStartedActivity() != null) { }
        while (shadowOf(app).getNextStoppedService() != null) { }
    }

    private Intent assertStarted(Class<?> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static List<String> records() {
        // Reads the records kept by the default analytics Tracker.
        return analytics.backend.Tracker.getDefault().getRecords();
    }

    private static View rootView() throws Exception {
        // rootView is a field of the controller read by reflection. It holds the views of
        // whichever page is shown.
        return (View) getField(ScreenLockController.getInstance(), "rootView");
    }

    private static String text(int id) throws Exception {
        return ((TextView) rootView().findViewById(id)).getText().toString();
    }

    /**
     * Searches the class and its superclasses for a declared field, so a private field of a parent
     * is found too. Throws NoSuchFieldException when no class in the chain declares it.
     */
    private static Object getField(Object target, String name) throws Exception {
        Class<?> c = target.getClass();
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Writes a static field by reflection, private ones included. The field must be declared on
     * cls itself, not on a superclass.
     */
    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
