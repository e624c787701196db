/*
 * Opens MainActivity on its second pager page and checks the Me tab: the cleaned-size counter, the
 * cleaned-times text, the recommend item's visibility and the settings item. Cleaned size is
 * recorded through UsageStats before or after the tab opens, and feature switches go through
 * CloudControlManager, which is reset after every test.
 */
package com.ralrobex.spaceplus.main;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.main.prefs.MainPreferences;
import com.ralrobex.spaceplus.module.bridge.UsageStats;
import com.ralrobex.spaceplus.util.CloudControlManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab's items, its cleaned counter and the settings entry. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @After
    public void defaults() {
        // The null config undoes the feature switch applied in
        // recommendItemFollowsTheFeatureSwitch.
        CloudControlManager.getInstance().apply(null);
    }

    /**
     * Page 1 of main_viewpager is the Me tab; idling three seconds lets its posted loading and
     * counter updates run.
     */
    private static MainActivity openMeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return main;
    }

    @Test
    public void counterShowsCleanedSizeInFourMegabyteSteps() {
        // 9 MiB counted in 4 MiB steps gives 2 whole steps (9 / 4 = 2.25), so the counter is
        // expected to show "2".
        UsageStats.addCleanedSize(RuntimeEnvironment.getApplication(), 9L * 1024 * 1024);
        MainActivity main = openMeTab();
        assertEquals(main.getString(R.string.main_me_cleaned_photo_space_size, "2"),
                ((TextView) main.findViewById(R.id.tv_junk_total_size)).getText().toString());
        assertFalse(((TextView) main.findViewById(R.id.tv_junk_times)).getText().toString().isEmpty());
        // Without a cloud feature switch the recommend item stays gone.
        assertEquals(View.GONE, main.findViewById(R.id.me_item_recommend_app).getVisibility());

        main.findViewById(R.id.me_item_setting).performClick();
        assertEquals("com.ralrobex.spaceplus.setting.SettingActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Opening settings from here is expected to leave the setting shortcut flag off.
        assertFalse(MainPreferences.getInstance().isSettingShortcutEnabled());
    }

    @Test
    public void counterRefreshesWhenTheUserReturnsToTheMeTab() {
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.main_viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The size is added only after the tab has loaded, so the counter first shows the old
        // value.
        UsageStats.addCleanedSize(RuntimeEnvironment.getApplication(), 9L * 1024 * 1024);

        // Going through stop and restart, as when the user leaves and returns, is what must make
        // the tab read the new size.
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(controller.get().getString(R.string.main_me_cleaned_photo_space_size, "2"),
                ((TextView) controller.get().findViewById(R.id.tv_junk_total_size)).getText().toString());
    }

    @Test
    public void recommendItemFollowsTheFeatureSwitch() {
        // superbatterypromotion set to 1 turns the recommend item on.
        CloudControlManager.getInstance().apply("{\"featureSwitch\":{\"superbatterypromotion\":1}}");
        MainActivity main = openMeTab();
        View recommend = main.findViewById(R.id.me_item_recommend_app);
        assertEquals(View.VISIBLE, recommend.getVisibility());
        assertEquals(main.getString(R.string.main_fragment_me_item_recommend),
                ((TextView) recommend.findViewById(R.id.me_item_title)).getText().toString());
    }
}
