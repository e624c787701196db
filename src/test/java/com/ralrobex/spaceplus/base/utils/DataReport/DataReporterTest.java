/*
 * Checks that DataReporter turns event beans into JSON records sent to the Tracker. Fields given
 * to a bean appear as strings, unset ones are left out, and reportCleanSize sends its size as a
 * string.
 */
package com.ralrobex.spaceplus.base.utils.DataReport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ralrobex.spaceplus.base.utils.analytics.bean.FinishPageEvent;
import com.ralrobex.spaceplus.base.utils.analytics.bean.PageEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import analytics.backend.Tracker;

@RunWith(RobolectricTestRunner.class)
public class DataReporterTest {

    private static JSONObject lastSent() throws Exception {
        List<String> records = Tracker.getDefault().getRecords();
        String last = records.get(records.size() - 1);
        // Every record must start with "data " before its JSON, so a record in any other form
        // fails here instead of at parsing.
        assertEquals("data ", last.substring(0, 5));
        return new JSONObject(last.substring(5));
    }

    @Test
    public void eventsAreSentAsJsonWithoutTheFieldsLeftUnset() throws Exception {
        DataReporter.getInstance().report(new PageEvent("1002", "5019", "12", "2"));
        JSONObject page = lastSent();
        assertEquals("space_page", page.getString("eventname"));
        assertEquals("1002", page.getString("entry"));
        assertEquals("5019", page.getString("page"));
        assertEquals("12", page.getString("action"));
        assertEquals("2", page.getString("type"));
        // PageEvent is given no content, so the key is absent, not present with an empty or null
        // value.
        assertFalse(page.has("content"));

        DataReporter.getInstance().report(new FinishPageEvent("6001", "6002", "n7", "1", 1002));
        JSONObject finish = lastSent();
        assertEquals("n7", finish.getString("content"));
        // The int 1002 is sent as the string "1002".
        assertEquals("1002", finish.getString("code"));

        DataReporter.reportCleanSize(4096L);
        JSONObject clean = lastSent();
        assertEquals("space_cleansize", clean.getString("eventname"));
        // The long 4096 also arrives as a string.
        assertEquals("4096", clean.getString("size"));
    }
}
