/*
 * Covers the stores behind app lock: the lock table, which holds one row per package and reports
 * success from add and remove, and the analytics helpers, which send a one-time event only once
 * per name and a daily event only once per day. Sent events are counted through BiLogAgent's
 * recorded list. The analytics flag is static, so it is cleared before the class runs.
 */
package com.ralsadex.applock;

import com.ralsadex.applockpubliclibrary.library.module.flurry.AnalyticsTracker;
import com.ralsadex.applockpubliclibrary.library.module.flurry.EventName;
import com.ralsadex.applockpubliclibrary.library.module.flurry.OneTimeEvents;
import com.ralsadex.applockpubliclibrary.library.module.function.db.AppLockDao;
import com.ralsadex.applockpubliclibrary.library.module.function.db.model.AppInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;

import bilog.core.agent.BiLogAgent;

import static com.ralsadex.applock.AppLockTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppLockStoreTest {

    @Test
    public void lockTableKeepsOneRowPerPackage() {
        AppLockDao dao = new AppLockDao(app());
        AppInfo app = new AppInfo();
        app.setPkgName("com.example.bank");
        app.setAppType(1);
        // A first add returns a non-null result, while adding the same package again returns null
        // and writes no second row.
        assertTrue(dao.addApp(app) != null);
        assertNull("already locked", dao.addApp(app));
        assertEquals(Collections.singletonList("com.example.bank"), dao.getLockedPackages());
        // The stored row keeps the app type given before the add.
        assertEquals(1, dao.getAllApps().get(0).getAppType());
        assertTrue(dao.removeApp("com.example.bank"));
        // Removing a package that is not locked returns false.
        assertFalse(dao.removeApp("com.example.bank"));
        assertFalse(dao.isLocked("com.example.bank"));
    }

    @BeforeClass
    public static void freshProcess() throws Exception {
        // The tracker's switch outlives a test: here only the process start turns it on.
        java.lang.reflect.Field started = AnalyticsTracker.class.getDeclaredField("analyticsStarted");
        started.setAccessible(true);
        // The field is static, so null is passed as the target.
        started.setBoolean(null, false);
    }

    @Test
    public void oneTimeAndDailyEventsAreSentOnce() {
        // Only events recorded after this point are read, which excludes anything sent earlier in
        // the process.
        int sent = BiLogAgent.getEvents().size();
        assertTrue(OneTimeEvents.logOnce(app(), "guide_recommend_show"));
        // The new event's text starts with the event name.
        assertTrue("it reaches the analytics", BiLogAgent.getEvents().get(sent).startsWith("guide_recommend_show"));
        assertFalse(OneTimeEvents.logOnce(app(), "guide_recommend_show"));
        // The once-only record is kept per name, so a different name is still sent.
        assertTrue(OneTimeEvents.logOnce(app(), "first_applock_list_show"));

        // The clock is moved forward before each daily send, and the second send, made two hours
        // after the first, is refused as falling on the same day.
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        assertTrue(AnalyticsTracker.sendDailyEvent(app(), EventName.DailyEvent.Applock_Active));
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        assertFalse("same day", AnalyticsTracker.sendDailyEvent(app(), EventName.DailyEvent.Applock_Active));
    }
}
