/*
 * Drives the antivirus screen in Robolectric: AvTestSupport installs packages flagged as malware
 * or riskware, the activity scans, and the tests act on the result rows and check which page
 * fragment is shown. An uninstall is played out by removing the package and sending
 * ACTION_PACKAGE_REMOVED, after which the screen updates. The last tests cover a clipboard row
 * reused by RecyclerView, and a device with nothing found.
 */
package com.ralrobex.spaceplus.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.spaceplus.antivirus.adapter.ClipboardAdapter;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusTextBean;
import com.ralrobex.spaceplus.antivirus.bean.IgnoreItem;
import com.ralrobex.spaceplus.antivirus.fragment.AntivirusFragment;
import com.ralrobex.spaceplus.antivirus.fragment.NoVirusFragment;
import com.ralrobex.spaceplus.base.db.antivirus_ignore.IgnoreListManager;
import com.ralrobex.spaceplus.util.multitype.MultiTypeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AntivirusScanTest {

    /**
     * Installs the malware before building the activity, so its scan sees it, and idles six
     * seconds for the scan to end; the holder hands the controller back so the test can destroy
     * the activity at its end.
     */
    private AntivirusActivity scanWithMalware(ActivityController<AntivirusActivity>[] holder) {
        AvTestSupport.install(AvTestSupport.MALWARE, "Sms Sender");
        ActivityController<AntivirusActivity> controller = Robolectric.buildActivity(AntivirusActivity.class).setup();
        holder[0] = controller;
        AvTestSupport.idle(6000);
        return controller.get();
    }

    /**
     * The scan list's id is recyclerView; the result page uses a different id, recycleView.
     */
    private static RecyclerView resultList(AntivirusActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    private static Fragment page(AntivirusActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void scanListsInfectedAppAndIgnoringItShowsTheResultPage() {
        // A generic array cannot be created directly, so the raw array is cast and the warning
        // suppressed.
        @SuppressWarnings("unchecked")
        ActivityController<AntivirusActivity>[] c = new ActivityController[1];
        AntivirusActivity activity = scanWithMalware(c);
        RecyclerView list = resultList(activity);
        assertTrue(page(activity) instanceof AntivirusFragment);
        // The infected app's row is at index 1 of the list and is an IgnoreItem.
        assertTrue(((com.ralrobex.spaceplus.util.multitype.MultiTypeAdapter) list.getAdapter()).getItems().get(1) instanceof IgnoreItem);

        list.getChildAt(1).findViewById(R.id.tv_btn_ignore).performClick();
        AvTestSupport.idle(6000);

        // Ignoring adds the package to the ignore list and, with no threats left, moves to
        // NoVirusFragment, which reports 1 dealt.
        assertTrue(IgnoreListManager.getInstance().isIgnored(AvTestSupport.MALWARE));
        assertTrue(page(activity) instanceof NoVirusFragment);
        RecyclerView result = (RecyclerView) activity.findViewById(R.id.recycleView);
        assertEquals("1 dealt", ((TextView) result.getChildAt(0).findViewById(R.id.tv_desc)).getText().toString());
        c[0].destroy();
    }

    @Test
    public void clearUninstallsAndTheRowGoesWhenThePackageIsRemoved() {
        @SuppressWarnings("unchecked")
        ActivityController<AntivirusActivity>[] c = new ActivityController[1];
        AntivirusActivity activity = scanWithMalware(c);
        // Clear only starts an uninstall with ACTION_DELETE for the package; the scan page stays
        // until the removal is seen.
        resultList(activity).getChildAt(1).findViewById(R.id.tv_btn_clear).performClick();

        Intent uninstall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + AvTestSupport.MALWARE, uninstall.getDataString());
        assertTrue(page(activity) instanceof AntivirusFragment);

        // The package is removed before the broadcast, so the screen sees it gone when the
        // broadcast arrives.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(AvTestSupport.MALWARE);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + AvTestSupport.MALWARE)));
        AvTestSupport.idle(6000);

        assertTrue(page(activity) instanceof NoVirusFragment);
        // Uninstalling does not put the package on the ignore list.
        assertTrue(!IgnoreListManager.getInstance().isIgnored(AvTestSupport.MALWARE));
        c[0].destroy();
    }

    @Test
    public void resolveAllWithARiskyAppLeftEndsOnTheResultPage() {
        // The riskware is installed before the malware that scanWithMalware adds, so the scan
        // finds two apps.
        AvTestSupport.install(AvTestSupport.RISKWARE, "Push Ads");
        @SuppressWarnings("unchecked")
        ActivityController<AntivirusActivity>[] c = new ActivityController[1];
        AntivirusActivity activity = scanWithMalware(c);
        activity.findViewById(R.id.btn_submit).performClick();

        Intent uninstall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The first uninstall that submit starts is for the malware.
        assertEquals("package:" + AvTestSupport.MALWARE, uninstall.getDataString());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(AvTestSupport.MALWARE);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + AvTestSupport.MALWARE)));
        AvTestSupport.idle(6000);

        assertTrue(page(activity) instanceof NoVirusFragment);
        RecyclerView result = (RecyclerView) activity.findViewById(R.id.recycleView);
        // After only the malware is removed, the result page opens and counts 2 dealt.
        assertEquals("2 dealt", ((TextView) result.getChildAt(0).findViewById(R.id.tv_desc)).getText().toString());
        c[0].destroy();
    }

    @Test
    public void aClipboardRowIgnoredBeforeShowsTheButtonsOfTheNextEntryItIsBoundTo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> items = new ArrayList<>(List.of(new AntivirusTextBean("first copied text")));
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        ClipboardAdapter clipboard = new ClipboardAdapter(activity);
        clipboard.listener = new ClipboardAdapter.ClipboardListener() {
            public void onIgnore(AntivirusTextBean bean, int position) { }
            public void onClear(AntivirusTextBean bean, int position) { }
        };
        adapter.register(AntivirusTextBean.class, clipboard);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Without an item animator, notifyItemChanged rebinds the same ViewHolder instead of
        // binding a second one for a change animation, so the row view stays the same.
        list.setItemAnimator(null);
        list.setAdapter(adapter);
        activity.setContentView(list);
        AvTestSupport.idle(100);
        View row = list.getChildAt(0);
        // Ignoring shows the complete state on this row.
        row.findViewById(R.id.tv_btn_ignore).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_complete).getVisibility());

        items.set(0, new AntivirusTextBean("second copied text"));
        adapter.notifyItemChanged(0);
        AvTestSupport.idle(100);

        // The same view now shows the new entry, with both buttons back and the complete state
        // hidden.
        assertEquals(row, list.getChildAt(0));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_btn_ignore).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_btn_clear).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btn_complete).getVisibility());
    }

    @Test
    public void cleanDeviceOffersFileScanThenCancelShowsSafeResult() {
        ActivityController<AntivirusActivity> c = Robolectric.buildActivity(AntivirusActivity.class).setup();
        AvTestSupport.idle(6000);
        AntivirusActivity activity = c.get();
        RecyclerView list = resultList(activity);
        // With nothing found, the first row offers a file scan.
        assertEquals("Scan your files too",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_desc)).getText().toString());

        // Cancelling the file scan goes to the result page, which says No threat found and has
        // more rows below it.
        list.getChildAt(1).findViewById(R.id.btn_cancel).performClick();
        AvTestSupport.idle(6000);

        assertTrue(page(activity) instanceof NoVirusFragment);
        RecyclerView result = (RecyclerView) activity.findViewById(R.id.recycleView);
        assertEquals("No threat found", ((TextView) result.getChildAt(0).findViewById(R.id.tv_desc)).getText().toString());
        assertTrue(result.getAdapter().getItemCount() > 1);
        c.destroy();
    }
}
