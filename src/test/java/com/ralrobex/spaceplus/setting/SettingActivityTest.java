/*
 * Robolectric tests that drive the settings screen and check what its switches and rows store and
 * start. The screen is always launched from the intent that SettingActivity.start builds, so it
 * gets the same extras as a real launch. The preference holders are shared singletons, so values
 * written through one screen persist within a test. A second screen opened in the same test
 * therefore shows whether the screen reads those values back. Rows are checked by the class of the
 * next started activity, and their results come back through the shadow activity.
 */
package com.ralrobex.spaceplus.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.base.config.GeneralPreferences;
import com.ralrobex.spaceplus.boost.BoostManager;
import com.ralrobex.spaceplus.cpu.monitor.temperature.CpuTemperature;
import com.ralrobex.spaceplus.module.boost.CurrencySettingActivity;
import com.ralrobex.spaceplus.module.cpu.TemperatureUnitActivity;
import com.ralrobex.spaceplus.notify.quick.QuickNotifyBarActivity;
import com.ralrobex.spaceplus.notify.quick.config.QuickNotifyConfig;
import com.ralrobex.spaceplus.screenlock.prefs.ScreenLockPrefs;
import com.ralrobex.spaceplus.setting.view.SlideSwitch;
import com.ralrobex.spaceplus.setting.whitelist.WhiteListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** The settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Returns the controller rather than the activity so a test can later drive pause and resume
     * on the same screen.
     */
    private static ActivityController<SettingActivity> settings() {
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric start does not launch anything; it only records the intent, with the
        // extras passed here, on the calling activity.
        SettingActivity.start(me, "5019", me.getClass().getName());
        // Pops the recorded intent, so the activity built below sees exactly what start put into
        // it.
        Intent intent = shadowOf(me).getNextStartedActivity();
        return Robolectric.buildActivity(SettingActivity.class, intent).setup();
    }

    private SettingActivity open() {
        return settings().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Throws ClassCastException if the id does not belong to a SlideSwitch.
     */
    private static boolean isOpen(Activity activity, int id) {
        return ((SlideSwitch) activity.findViewById(id)).isOpen();
    }

    @Test
    public void switchesStoreTheirValuesAndTheScreenShowsThemAgain() {
        // Set before open() so the screen is created with overlay drawing already allowed.
        ShadowSettings.setCanDrawOverlays(true);
        SettingActivity screen = open();
        // The notification switch starts on; turning it off also disables the notification
        // settings row and removes its click listener.
        assertTrue(isOpen(screen, R.id.iv_switch));
        click(screen, R.id.iv_switch);
        assertFalse(GeneralPreferences.getInstance().isNotificationEnabled());
        assertFalse(screen.findViewById(R.id.tv_notify_setting).isEnabled());
        assertFalse(screen.findViewById(R.id.layout_notification_setting).hasOnClickListeners());
        click(screen, R.id.image_boost_switch);
        assertFalse(GeneralPreferences.getInstance().isBoostScanEnabled());
        click(screen, R.id.image_auto_clean_switch);
        assertTrue(GeneralPreferences.getInstance().isAutoCleanEnabled());
        assertTrue(GeneralPreferences.getInstance().isAutoCleanConfigured());
        // The starting auto boost state is read rather than assumed, so the click is checked as a
        // toggle from either side.
        boolean autoBoost = BoostManager.getInstance().isAutoBoostEnabled();
        click(screen, R.id.image_auto_boost_switch);
        assertEquals(!autoBoost, BoostManager.getInstance().isAutoBoostEnabled());
        assertEquals(!autoBoost, BoostManager.getInstance().isAutoBoostTipEnabled());
        // The toast is expected only when the click turns auto boost on, that is when it started
        // off.
        if (!autoBoost) {
            assertEquals(screen.getString(R.string.boost_screent_auto_boost), ShadowToast.getTextOfLatestToast());
        }
        click(screen, R.id.image_smart_charge);
        assertTrue(ScreenLockPrefs.getInstance().isChargingEnabled());
        assertTrue(isOpen(screen, R.id.image_smart_charge));

        // A new screen builds its switches from the stored values: notification and boost scan
        // off, auto clean and smart charge on.
        SettingActivity again = open();
        assertFalse(isOpen(again, R.id.iv_switch));
        assertFalse(isOpen(again, R.id.image_boost_switch));
        assertTrue(isOpen(again, R.id.image_auto_clean_switch));
        assertEquals(!autoBoost, isOpen(again, R.id.image_auto_boost_switch));
        assertTrue(isOpen(again, R.id.image_smart_charge));
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_open_notification_permission).getVisibility());
        // No looper is run before the check, so the open screen follows the charging preference
        // straight away without being reopened.
        ScreenLockPrefs.getInstance().setChargingEnabled(false, null);
        assertFalse(isOpen(again, R.id.image_smart_charge));
    }

    @Test
    public void rowsOpenTheirScreensAndTheQuickNotifyTipFollowsTheBar() {
        SettingActivity screen = open();
        assertEquals(screen.getString(R.string.main_menu_item_setting), screen.getToolbar().getTitle().toString());
        TextView tip = (TextView) screen.findViewById(R.id.tv_quicknotify_tip);
        // With the quick notify toolbar off, the tip shows the "useless" text.
        assertEquals(screen.getString(R.string.main_quick_notifybar_toolbar_useless), tip.getText().toString());

        click(screen, R.id.layout_whitelist);
        assertEquals(WhiteListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        click(screen, R.id.layout_quick_notifybar);
        Intent bar = shadowOf(screen).getNextStartedActivity();
        assertEquals(QuickNotifyBarActivity.class.getName(), bar.getComponent().getClassName());
        QuickNotifyConfig.getInstance().setToolbarOn(true);
        // Delivers a result for the exact intent that was started; the screen then rereads the
        // toolbar state set just before and switches the tip text.
        shadowOf(screen).receiveResult(bar, Activity.RESULT_OK, null);
        assertEquals(screen.getString(R.string.main_quick_notifybar_toolbar_use), tip.getText().toString());
    }

    @Test
    public void unitAndCurrencyRowsOpenTheirPagesAndKeepTheChoice() {
        // The controller is kept because the unit text is refreshed only when the screen is paused
        // and resumed.
        ActivityController<SettingActivity> settings = settings();
        TextView temperature = (TextView) settings.get().findViewById(R.id.setting_unit_temp_current);
        // Celsius is the default unit.
        assertTrue(temperature.getText().toString().endsWith("\u00b0C"));
        click(settings.get(), R.id.layout_unit);
        Intent unitPage = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(TemperatureUnitActivity.class.getName(), unitPage.getComponent().getClassName());
        TemperatureUnitActivity unit = Robolectric.buildActivity(TemperatureUnitActivity.class, unitPage).setup().get();
        // Choosing item 1 switches to Fahrenheit, which the next lines confirm.
        shadowOf((ListView) unit.findViewById(R.id.choice_list)).performItemClick(1);
        settings.pause().resume();
        // 45 °C converts as 45 × 9 / 5 + 32 = 113 °F.
        assertEquals("113\u00b0F", CpuTemperature.formatTemperature(45));
        assertTrue(temperature.getText().toString().endsWith("\u00b0F"));

        click(settings.get(), R.id.layout_currency);
        Intent currencyPage = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(CurrencySettingActivity.class.getName(), currencyPage.getComponent().getClassName());
        CurrencySettingActivity currency = Robolectric.buildActivity(CurrencySettingActivity.class, currencyPage).setup().get();
        ListView currencies = (ListView) currency.findViewById(R.id.choice_list);
        assertTrue(currencies.getAdapter().getItem(0).toString().startsWith("USD"));
        // USD is listed first and checked by default.
        assertEquals(0, currencies.getCheckedItemPosition());
        shadowOf(currencies).performItemClick(3);
        // A new currency page built from the same intent shows item 3 checked, so the choice was
        // stored rather than kept in the first page's list.
        ListView again = (ListView) Robolectric.buildActivity(CurrencySettingActivity.class, currencyPage).setup().get()
                .findViewById(R.id.choice_list);
        assertEquals(3, again.getCheckedItemPosition());
    }
}
