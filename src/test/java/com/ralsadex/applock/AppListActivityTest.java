/*
 * Drives the app-lock list screen against the lock table. Row 0 is a header with the locked count
 * and the installed count, and the app rows follow it. A tap on a row locks or unlocks that
 * package, but while the lock is off it opens a dialog offering to turn the lock on. A search
 * narrows the rows, and a tap locks every launcher entry of the chosen package. Apps and usage
 * access are set up through AppLockTestSupport, and loading finishes on the main looper, so every
 * test waits for the adapter before it reads rows.
 */
package com.ralsadex.applock;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.applock.module.launch.activity.AppListActivity;
import com.ralsadex.applock.module.launch.activity.RecommendGuideActivity;
import com.ralsadex.applock.module.setting.activity.SettingsActivity;
import com.ralsadex.applockpubliclibrary.library.config.AppSettings;
import com.ralsadex.applockpubliclibrary.library.module.function.db.AppLockDao;
import com.ralsadex.applockpubliclibrary.library.module.function.db.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static com.ralsadex.applock.AppLockTestSupport.app;
import static com.ralsadex.applock.AppLockTestSupport.grantUsageAccess;
import static com.ralsadex.applock.AppLockTestSupport.idleUntil;
import static com.ralsadex.applock.AppLockTestSupport.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

    /**
     * A view holder exists only for a row that has been laid out, so an unbound position makes the
     * list measure and lay out at 1080 × 4000, which is tall enough for every row in these tests.
     */
    private static View row(RecyclerView list, int position) {
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
        }
        // This still throws if the position lies beyond the adapter's items.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void headerCountsAndRowTogglesFollowTheLockTable() throws Exception {
        // Usage access is granted first, so the recommend guide can open and load the installed
        // apps.
        grantUsageAccess();
        installApp("com.example.bank", "Bank");
        installApp("com.example.notes", "Notes");
        // The guide loads the apps before its tick stores Bank.
        final RecyclerView guide = (RecyclerView) Robolectric.buildActivity(RecommendGuideActivity.class)
                .setup().get().findViewById(R.id.recommend_app_list);
        idleUntil(() -> guide.getAdapter() != null);
        AppInfo bank = new AppInfo();
        bank.setPkgName("com.example.bank");
        // Bank is written straight to the lock table, so the list opened next counts one locked
        // app out of the two installed.
        new AppLockDao(app()).addApp(bank);

        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.applist);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals("1", ((TextView) row(list, 0).findViewById(R.id.protect_number_tv)).getText().toString());
        assertEquals("2 apps installed", ((TextView) row(list, 0).findViewById(R.id.installed_tv)).getText().toString());

        // Notes (row 2) gets locked; the header counts it.
        row(list, 2).findViewById(R.id.root_view).performClick();
        assertTrue(new AppLockDao(app()).isLocked("com.example.notes"));
        // The header is rebound by hand so its count reads the lock table again after the tap.
        list.getAdapter().onBindViewHolder(list.findViewHolderForAdapterPosition(0), 0);
        assertEquals("2", ((TextView) row(list, 0).findViewById(R.id.protect_number_tv)).getText().toString());

        // With the lock off, a tap offers to turn it on instead of toggling.
        AppSettings.getInstance(app()).setLockEnabled(false);
        row(list, 1).findViewById(R.id.root_view).performClick();
        // Bank is still locked: with the lock off, the tap did not toggle the row.
        assertTrue(new AppLockDao(app()).isLocked("com.example.bank"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppSettings.getInstance(app()).isOpen());

        // The settings item starts SettingsActivity and leaves the list running.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_setting));
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSearchTapLocksEveryEntryOfThePackage() throws Exception {
        installApp("com.example.mail", "Mail");
        // A second launcher entry for the same package, so the search finds two rows for a single
        // package.
        installApp("com.example.mail", "Mail Sync");
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.applist);
        idleUntil(() -> list.getAdapter() != null);
        // Once the adapter exists, the looper runs again so rows posted afterwards are in place
        // before the search.
        shadowOf(Looper.getMainLooper()).idle();
        android.view.MenuItem search = ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar))
                .getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((android.support.v7.widget.SearchView) search.getActionView()).setQuery("mail", false);
        // The search for "mail" leaves the two Mail entries and no other rows.
        assertEquals(2, list.getAdapter().getItemCount());

        row(list, 0).findViewById(R.id.root_view).performClick();
        assertTrue(new AppLockDao(app()).isLocked("com.example.mail"));
        // The next frame draws the rows again.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Both entries share the package, so one tap must show the lock icon on each of them.
        for (int i = 0; i < 2; i++) {
            View lock = row(list, i).findViewById(R.id.app_lock_icon);
            assertEquals("row " + i, R.drawable.app_lock, shadowOf(lock.getBackground()).getCreatedFromResId());
        }
    }
}
