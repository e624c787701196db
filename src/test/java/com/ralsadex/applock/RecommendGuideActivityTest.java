/*
 * Robolectric tests for RecommendGuideActivity. Setup installs two apps, builds the activity and
 * waits until its list has an adapter. The tests then check that the recommended app starts ticked
 * and that row taps lock and unlock apps in AppLockDao. They check that a load cut short by
 * stopping the activity runs again on return. They also cover both accept paths: with usage access
 * it goes straight on to SplashSetProtectInfoActivity and PrivacyService, and without it the usage
 * access settings screen is opened first. The static click-time guard in ClickUtils is shared
 * across tests, so every test starts by clearing it.
 */
package com.ralsadex.applock;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.ralsadex.applock.module.launch.activity.RecommendGuideActivity;
import com.ralsadex.applock.module.launch.activity.SplashSetProtectInfoActivity;
import com.ralsadex.applock.module.launch.adapter.NewApplistAdapter;
import com.ralsadex.applockpubliclibrary.library.module.function.db.AppLockDao;
import com.ralsadex.applockpubliclibrary.library.module.lock.service.PrivacyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static com.ralsadex.applock.AppLockTestSupport.app;
import static com.ralsadex.applock.AppLockTestSupport.grantUsageAccess;
import static com.ralsadex.applock.AppLockTestSupport.idleUntil;
import static com.ralsadex.applock.AppLockTestSupport.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecommendGuideActivityTest {
    private RecommendGuideActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // The double-tap guard is static: a tap from an earlier test must not count.
        java.lang.reflect.Field last = com.ralsadex.applock.utils.ClickUtils.class.getDeclaredField("lastClickTime");
        // setAccessible lets reflection write the field even if it is not public; passing null as
        // the target works only because the field is static.
        last.setAccessible(true);
        last.setLong(null, 0L);
        // Apps must be installed before the activity is built, because the list it loads counts
        // them: one title row plus these two gives the three items asserted below.
        installApp("com.whatsapp", "Chat");
        installApp("com.example.notes", "Notes");
        // setup() runs create, start and resume, but the list is filled later, so the next step
        // waits for the adapter.
        activity = Robolectric.buildActivity(RecommendGuideActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.recommend_app_list);
        idleUntil(() -> list.getAdapter() != null);
    }

    /**
     * Clicks the row at an adapter position; Robolectric runs no layout pass on its own, so
     * holders may not exist yet.
     */
    private void clickRow(int position) {
        if (list.findViewHolderForAdapterPosition(position) == null) {
            // An exact 1080 by 4000 measure and layout gives the RecyclerView a tall area so it
            // binds the rows and findViewHolderForAdapterPosition can find them.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
        }
        // The click goes to root_view inside the row; performClick on the item view itself would
        // miss that listener.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.root_view).performClick();
    }

    @Test
    public void recommendedAppsArePreTickedAndTapsToggleTheLock() {
        NewApplistAdapter adapter = (NewApplistAdapter) list.getAdapter();
        // Adapter positions count the title row, but getItems() does not: getItems().get(1) (the
        // notes app) is shown at adapter position 2.
        assertEquals("title + 2 apps", 3, adapter.getItemCount());
        assertEquals("com.whatsapp", adapter.getItems().get(0).getPackageName());
        assertTrue(adapter.getItems().get(0).isLocked());
        assertFalse(adapter.getItems().get(1).isLocked());

        AppLockDao dao = new AppLockDao(app());
        // Taps toggle: the first tap on the notes row locks it in the database, and the second tap
        // unlocks it again.
        clickRow(2);
        assertTrue(dao.isLocked("com.example.notes"));
        clickRow(2);
        assertFalse(dao.isLocked("com.example.notes"));
    }

    @Test
    public void aLoadCutShortByLeavingRunsAgainOnReturn() throws Exception {
        // Created and started but never resumed, then stopped right away, so the first load is
        // left unfinished.
        org.robolectric.android.controller.ActivityController<RecommendGuideActivity> guide =
                Robolectric.buildActivity(RecommendGuideActivity.class).create().start();
        guide.stop();
        // Runs whatever the stopped load posted before the activity comes back.
        shadowOf(Looper.getMainLooper()).idle();
        // Returning must start a fresh load; otherwise the adapter stays null and idleUntil never
        // sees it set.
        guide.restart().start().resume();
        final RecyclerView again = (RecyclerView) guide.get().findViewById(R.id.recommend_app_list);
        idleUntil(() -> again.getAdapter() != null);
        assertNotNull("the list is loaded", again.getAdapter());
        assertEquals("title + 2 apps", 3, again.getAdapter().getItemCount());
        // The loading view must be hidden once the second load has filled the list.
        assertEquals(View.GONE, guide.get().findViewById(R.id.loadingView).getVisibility());
    }

    @Test
    public void acceptWithUsageAccessStoresTheTicksAndGoesOnToThePassword() {
        grantUsageAccess();
        Button accept = (Button) activity.findViewById(R.id.accept_btn);
        // This first tap falls inside the button's first second and starts nothing; idling one
        // second moves the clock past that window so the second tap counts.
        accept.performClick();
        assertEquals("inactive in the first second", null, shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        accept.performClick();

        assertEquals(SplashSetProtectInfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The app ticked in advance is written to AppLockDao only when accept goes through.
        assertTrue(new AppLockDao(app()).isLocked("com.whatsapp"));
        // The service start is recorded on the application's shadow, not the activity's.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(PrivacyService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void acceptWithoutUsageAccessAsksForIt() {
        // Skips the first second so the tap is not ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.accept_btn).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's positive button before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, forResult.intent.getAction());
        // Request code 3 is the one the activity uses for the usage access screen.
        assertEquals(3, forResult.requestCode);

        // Back from the settings with access: on to the password, and the lock starts.
        grantUsageAccess();
        // Clears the queue so the next read gets only what the result handler starts.
        shadowOf(activity).clearNextStartedActivities();
        // receiveResult finds the earlier request by its intent and calls onActivityResult with
        // RESULT_OK, now with access granted.
        shadowOf(activity).receiveResult(forResult.intent, android.app.Activity.RESULT_OK, null);
        assertEquals(SplashSetProtectInfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PrivacyService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }
}
