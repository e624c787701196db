/*
 * Checks AntiVirusIgnoreActivity against IgnoreListManager. An app on the ignore list shows as a
 * row, and tapping its clear button removes it both from IgnoreListManager and from the adapter.
 * Once the screen is finished, the activity holds result code 2000 and an ArrayList of the cleared
 * apps' AntiVirusInfo under the extra result_pkg_name.
 */
package com.ralrobex.spaceplus.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralrobex.spaceplus.antivirus.sdkwrapper.AntiVirusInfo;
import com.ralrobex.spaceplus.base.db.antivirus_ignore.IgnoreListManager;
import com.ralsadex.security.virusengine.entry.ScanInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class IgnoreListTest {

    @Test
    public void removingAnAppTakesItOffTheListAndHandsItBack() {
        // The app is added before the activity is built, so the list the activity loads at
        // creation already contains it.
        IgnoreListManager.getInstance().add(AvTestSupport.MALWARE, "Sms Sender", "Trojan.SmsSend", ScanInfo.MAL_WARE);
        AntiVirusIgnoreActivity activity = Robolectric.buildActivity(AntiVirusIgnoreActivity.class).setup().get();
        // The rows appear only after posted work runs, hence the idle before reading row 0.
        AvTestSupport.idle(100);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view_antivirus_ignore);
        assertEquals("Sms Sender", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        list.getChildAt(0).findViewById(R.id.tv_btn_clear).performClick();
        // The result is read after finish, the point at which a caller would receive it.
        activity.finish();

        assertFalse(IgnoreListManager.getInstance().isIgnored(AvTestSupport.MALWARE));
        assertEquals(0, list.getAdapter().getItemCount());
        // The expected code is 2000, and the extra lists only the one cleared app.
        assertEquals(2000, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        @SuppressWarnings("unchecked")
        ArrayList<AntiVirusInfo> back = (ArrayList<AntiVirusInfo>) data.getSerializableExtra("result_pkg_name");
        assertEquals(1, back.size());
        assertEquals(AvTestSupport.MALWARE, back.get(0).packageName);
    }
}
