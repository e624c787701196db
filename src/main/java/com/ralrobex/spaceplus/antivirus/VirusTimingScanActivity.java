/*
 * Settings list for the timed-scan options taken from a string array. It marks the row whose
 * position equals the index saved in TimingScanSettings. A tap stores and saves the new index,
 * redraws the list so the mark moves, and reports the chosen row.
 */
package com.ralrobex.spaceplus.antivirus;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.spaceplus.antivirus.helper.TimingScanSettings;
import com.ralrobex.spaceplus.base.BaseActivity;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.analytics.bean.PageEvent;

public class VirusTimingScanActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antivirus_activity_timing_scan);

        getTitleBar().setDisplayHomeAsUpEnabled(true);
        getTitleBar().setDisplayShowHomeEnabled(true);
        setPageTitle(R.string.antivirus_scan_timing);

        final String[] items = getResources().getStringArray(R.array.antivirus_timing_scan_items);

        ((ListView) findViewById(R.id.listView)).setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.length;
            }

            @Override
            public Object getItem(int position) {
                return items[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Inflates a new row on each call without reusing convertView. The check mark is
                // read from settings every time, so notifyDataSetChanged shows the new choice.
                View view = View.inflate(VirusTimingScanActivity.this, R.layout.antivirus_item_timing_scan, null);
                ((TextView) view.findViewById(R.id.tv)).setText(getItem(position).toString());

                int selectedIndex = TimingScanSettings.getSelectedIndex();
                view.findViewById(R.id.iv).setVisibility(selectedIndex == position ?
                        View.VISIBLE : View.INVISIBLE);
                // Stores the position in the tag so the click handler can read which row was
                // tapped.
                view.setTag(position);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        TimingScanSettings.setSelectedIndex(pos);
                        // Saves right after the index is set, so the choice persists.
                        TimingScanSettings.save();

                        notifyDataSetChanged();
                        // Sends an empty entry when this page has no pageInfo.
                        reportItemClick(pageInfo == null ? "" : pageInfo.pageEntry, pos);
                    }
                });
                return view;
            }
        });
    }

    /**
     * Reports page 5028 with a 1-based position and treats a null entry as "". For example,
     * tapping the third row (pos 2) reports "3".
     */
    private static void reportItemClick(String pageEntry, int pos) {
        if (pageEntry == null) {
            pageEntry = "";
        }
        PageEvent event = new PageEvent(pageEntry, "5028",
                "" + (pos + 1), "2");
        DataReporter.getInstance().report(event);
    }
}
