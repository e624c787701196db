/*
 * Checks the shared base classes. BaseActivity reads the page entries passed by ActivityLauncher,
 * fills @ViewInject fields and provides a toolbar. ActivityNavigator maps a target to its screen
 * and records the entries in EntrysManager. BaseFragment fills its views before onViewReady.
 * BaseApplication tracks whether the app came back from the background. Page and Part are minimal
 * subclasses on a platform list-item layout, so only the base classes are under test.
 */
package com.ralrobex.spaceplus.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.utils.DataReport.EntrysManager;
import com.ralrobex.spaceplus.util.ActivityLauncher;
import com.ralrobex.spaceplus.util.ActivityNavigator;
import com.ralsadex.mig.commonframework.annotation.view.ViewInject;
import com.ralsadex.mig.commonframework.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    /**
     * A BaseActivity whose only view is the platform text1.
     */
    public static class Page extends BaseActivity {
        @ViewInject(id = android.R.id.text1)
        TextView text;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The app theme is set before super.onCreate so it applies to everything the base
            // class sets up.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            // The layout is set after super.onCreate, yet the test expects text to be filled and
            // the toolbar present. Injection and toolbar setup must therefore happen in or after
            // setContentView.
            setContentView(android.R.layout.simple_list_item_1);
        }
    }

    public static class Part extends BaseFragment {
        @ViewInject(id = android.R.id.text1)
        TextView text;
        /**
         * Set in onViewReady to whether injection had already filled text at that point.
         */
        boolean ready;

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void onViewReady(LayoutInflater inflater, Bundle savedInstanceState) {
            ready = text != null;
        }
    }

    @Test
    public void aPageStartedByTheLauncherKnowsItsEntryAndGetsItsViewsAndTitleBar() {
        SpaceApplication app = (SpaceApplication) SpaceApplication.getContext();
        // The three strings are the page entry, the function entry and the previous entry, as the
        // asserts on pageInfo show.
        ActivityLauncher.start(app, Page.class, "1002", "2", "home");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Page.class.getName(), started.getComponent().getClassName());

        Page page = Robolectric.buildActivity(Page.class, started).setup().get();

        assertEquals("1002", page.pageInfo.pageEntry);
        assertEquals("2", page.pageInfo.funEntry);
        assertEquals("home", page.pageInfo.preEntry);
        assertNotNull(page.text);
        assertNotNull(page.getToolbar());
        // The toolbar returned is the very base_toolbar view in the layout.
        assertSame(page.getToolbar(), page.findViewById(R.id.base_toolbar));
    }

    @Test
    public void aCardTargetOpensItsScreenWithTheEntry() {
        SpaceApplication app = (SpaceApplication) SpaceApplication.getContext();
        // ANTIVIRUS opens AntivirusActivity and stores the entries under that class name, where
        // funEntry 7 is read back.
        ActivityNavigator.navigate(app, ActivityNavigator.NavigatorTarget.ANTIVIRUS, "125", "7", "1002");

        Intent started = shadowOf(app).getNextStartedActivity();
        String screen = "com.ralrobex.spaceplus.antivirus.AntivirusActivity";
        assertEquals(screen, started.getComponent().getClassName());
        assertEquals("7", EntrysManager.getEntrys(screen).funEntry);

        // OTHER is mapped to no screen, so nothing is started.
        ActivityNavigator.navigate(app, ActivityNavigator.NavigatorTarget.OTHER, "125", "7");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aFragmentGetsItsViewsBeforeOnViewReady() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Part part = new Part();
        // commitNow creates the fragment's view synchronously, so ready is set by the time it
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, part).commitNow();

        assertTrue(part.ready);
        // findView returns the same instance as the injected field.
        assertSame(part.text, part.findView(android.R.id.text1));
    }

    @Test
    public void theAppTellsWhenItCameBackFromTheBackground() {
        ActivityController<Page> controller = Robolectric.buildActivity(Page.class).setup();
        // A first start does not count as a return from the background.
        assertFalse(BaseApplication.getIsFromBackGround());

        // Stopping the only activity sends the app to the background; restart, start and resume
        // bring it back.
        controller.pause().stop();
        controller.restart().start().resume();

        assertTrue(BaseApplication.getIsFromBackGround());
        // A later return within the app, e.g. back from another page, is no return from background.
        controller.pause().resume();
        assertFalse(BaseApplication.getIsFromBackGround());
    }
}
