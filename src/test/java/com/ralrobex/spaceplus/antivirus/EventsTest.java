/*
 * Checks the antivirus analytics events. Reporting through AntivirusActionEvent and
 * AntiVirusEventBuilder must append a JSON record to the Tracker's records. setList must derive
 * the count and the joined names from a list of IgnoreItems.
 */
package com.ralrobex.spaceplus.antivirus;

import static org.junit.Assert.assertEquals;

import com.ralrobex.spaceplus.antivirus.bean.AntiVirusEventBuilder;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusActionEvent;
import com.ralrobex.spaceplus.antivirus.bean.IgnoreItem;
import com.ralrobex.spaceplus.antivirus.sdkwrapper.AntiVirusInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import analytics.backend.Tracker;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * Parses the newest Tracker record. Each record is the prefix "data " followed by the JSON
     * payload, so the prefix is cut off before parsing.
     */
    private static JSONObject lastRecord() throws Exception {
        List<String> records = Tracker.getDefault().getRecords();
        return new JSONObject(records.get(records.size() - 1).substring("data ".length()));
    }

    @Test
    public void eventsBuildTheirJsonAndReachTheDataReport() throws Exception {
        AntivirusActionEvent.report("9", "5");
        JSONObject more = lastRecord();
        assertEquals("space_antivirus_more", more.getString("eventname"));
        assertEquals("9", more.getString("action"));
        assertEquals("5", more.getString("type"));

        // With false, 6003 and 2, the built event must carry action 11, the key reslut with value
        // 5, number 2 and type 6003; the key is matched exactly as spelled.
        AntiVirusEventBuilder.reportAntivirusAction(false, "6003", 2);
        JSONObject scan = lastRecord();
        assertEquals("space_antivirus_new", scan.getString("eventname"));
        assertEquals("11", scan.getString("action"));
        assertEquals("5", scan.getString("reslut"));
        assertEquals("2", scan.getString("number"));
        assertEquals("6003", scan.getString("type"));
    }

    @Test
    public void listCountsInfectedAppsAndJoinsTheirNames() {
        AntiVirusInfo a = new AntiVirusInfo();
        a.packageName = "p.a";
        a.appName = "A";
        // The list holds an item for a named app, a null entry and an IgnoreItem built from null.
        AntiVirusEventBuilder.AntivirusNewEvent event = AntiVirusEventBuilder.createNewEvent(true)
                .setList(Arrays.asList(new IgnoreItem(a), null, new IgnoreItem(null)));
        // number counts the two non-null entries, so the null entry is skipped but the item over
        // null still counts.
        assertEquals("2", event.number);
        // content is packageName+appName of the named app only; the item built from null adds
        // nothing to it.
        assertEquals("p.a+A", event.content);
        assertEquals("1", event.first);
    }
}
