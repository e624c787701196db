/*
 * Checks the background lock monitor together with the unlock window it places through the window
 * manager. Each test adds move-to-foreground usage events and then calls
 * MonitorImpl.getIns().onStart() to check the front app. A locked app gets one window, which the
 * right PIN removes, and the app then stays unlocked until another app comes to the front.
 * Lock-table changes made while the service runs are seen on the next check. Views attached
 * through the shadow window manager stand in for what is on screen. The last test measures the ad
 * frame on its own.
 */
package com.ralsadex.applock;

import android.app.usage.UsageEvents;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.applock.module.ad.AdverContainer;
import com.ralsadex.applock.module.lock.locker.window.PatternUnlockWindow;
import com.ralsadex.applock.module.lock.locker.window.PinUnlockWindow;
import com.ralsadex.applockpubliclibrary.library.LockTimeManager;
import com.ralsadex.applockpubliclibrary.library.module.function.db.AppLockDao;
import com.ralsadex.applockpubliclibrary.library.module.function.db.model.AppInfo;
import com.ralsadex.applockpubliclibrary.library.module.lock.service.PrivacyService;
import com.ralsadex.applockpubliclibrary.library.module.lock.service.monitor.MonitorImpl;
import com.ralsadex.applockpubliclibrary.library.module.unlock.control.PasswordManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import static com.ralsadex.applock.AppLockTestSupport.app;
import static com.ralsadex.applock.AppLockTestSupport.installApp;
import static com.ralsadex.applock.AppLockTestSupport.typePin;
import static com.ralsadex.applock.AppLockTestSupport.usageStats;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockMonitorTest {

    private List<android.view.View> windows() {
        // The window manager's shadow lists the views added and not yet removed, so the list's
        // size is the number of lock windows showing.
        return ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * Starting one minute in the past leaves room for up to 59 events at 1 s steps before the
     * current time.
     */
    private long eventTime = System.currentTimeMillis() - 60_000;

    /** Each move to the front comes after the one before, and before now. */
    private void bringToFront(String pkg) {
        eventTime += 1000;
        // Each event is 1 s later than the one before, so the newest event names the app in front.
        usageStats().addEvent(pkg, eventTime, UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    @Before
    public void setUp() {
        // The engine is held in a static field, so it is cleared to make each test build a new
        // one.
        MonitorImpl.mMonitorEng = null;
        // The monitor is given the pattern and PIN window classes to show when a locked app comes
        // to the front.
        LockTimeManager.getInstance().initUnlockWindows(app(), PatternUnlockWindow.class, PinUnlockWindow.class);
        PasswordManager.getInstance(app()).setPinPwd("1357");
        installApp("com.example.bank", "Bank");
        AppInfo bank = new AppInfo();
        bank.setPkgName("com.example.bank");
        // Bank is locked in every test, and the second test removes it first.
        new AppLockDao(app()).addApp(bank);
    }

    @Test
    public void aLockedAppInFrontGetsThePinWindowUntilTheRightPin() {
        // The service is started here, and the second test shows that create alone is enough for
        // the monitor to work.
        Robolectric.buildService(PrivacyService.class).create().startCommand(0, 1);
        bringToFront("com.example.notes");
        MonitorImpl.getIns().onStart();
        assertEquals("an unlocked app is left alone", 0, windows().size());

        bringToFront("com.example.bank");
        MonitorImpl.getIns().onStart();
        assertEquals(1, windows().size());
        ViewGroup window = (ViewGroup) windows().get(0);

        // The window's own keyboard takes the wrong PIN and the window stays up.
        typePin((ViewGroup) window.findViewById(R.id.number_keyboard), "0000");
        assertEquals("wrong PIN: still locked", 1, windows().size());
        typePin((ViewGroup) window.findViewById(R.id.number_keyboard), "1357");
        assertEquals(0, windows().size());

        // Bank is still the newest foreground event, and it is not locked again until the user
        // leaves it.
        MonitorImpl.getIns().onStart();
        assertEquals("unlocked until the user leaves it", 0, windows().size());
    }

    @Test
    public void lockChangesAndTheLockSwitchReachTheMonitor() {
        Robolectric.buildService(PrivacyService.class).create();
        // Removing the lock while the service runs means Bank coming to the front gets no window.
        new AppLockDao(app()).removeApp("com.example.bank");
        bringToFront("com.example.bank");
        MonitorImpl.getIns().onStart();
        assertEquals(0, windows().size());

        AppInfo bank = new AppInfo();
        bank.setPkgName("com.example.bank");
        new AppLockDao(app()).addApp(bank);
        // The new row is seen on the next check with no restart of the service.
        MonitorImpl.getIns().onStart();
        assertEquals(1, windows().size());
        assertTrue(MonitorImpl.getIns().isCreated());

        // Left with the window up, then back: a new window, whose onCreate sets up the ad again.
        android.view.View window = windows().get(0);
        bringToFront("com.example.notes");
        MonitorImpl.getIns().onStart();
        assertEquals(0, windows().size());
        bringToFront("com.example.bank");
        MonitorImpl.getIns().onStart();
        // Coming back gives a different view from the first window, which shows the window is
        // built anew.
        assertNotSame(window, windows().get(0));
    }

    @Test
    public void theThemeTipShowsWhenTheWindowGetsFocus() {
        // The stored theme tip flag is on (no screen of this build turns it on).
        app().getSharedPreferences("applock_settings", Context.MODE_PRIVATE).edit().putBoolean("theme_tip", true).apply();
        Robolectric.buildService(PrivacyService.class).create();
        bringToFront("com.example.bank");
        MonitorImpl.getIns().onStart();
        ViewGroup window = (ViewGroup) windows().get(0);
        // The tip appears on focus, not on creation, so focus is dispatched before the search.
        window.dispatchWindowFocusChanged(true);
        ArrayList<View> tips = new ArrayList<>();
        // The tip is found by its text, and exactly one view carries it.
        window.findViewsWithText(tips, app().getString(R.string.applock_theme_tip), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, tips.size());
    }

    @Test
    public void theAdFrameFitsItsRatioAndItsAdInsideIt() {
        AdverContainer frame = new AdverContainer(app());
        View ad = new View(app());
        frame.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        // At a width of 1080 the frame is 568 high, although the parent offers exactly 1000, so
        // its height is worked out from its width.
        assertEquals(568, frame.getMeasuredHeight());
        // The ad child asked to match the parent, and it takes the frame's 568, not the 1000 that
        // was offered.
        assertEquals("the ad keeps to the cut frame", 568, ad.getMeasuredHeight());

        // In a scroll view the height is open: it follows the width.
        frame.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(1080, frame.getMeasuredWidth());
        // With the height left open, the same width again gives 568, so only the width decides the
        // frame's height.
        assertEquals(568, frame.getMeasuredHeight());
    }
}
