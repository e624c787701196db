/*
 * Lists the collected notifications in a scrolling column under a title. The list is read once, in
 * onCreate, from a NotifyDataManager snapshot. Subclasses change how entries become lines by
 * overriding lines().
 */
package com.ralrobex.notify.intercept;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrobex.notify.data.NotifyDataManager;
import com.ralrobex.notify.data.model.NotifyEntity;
import com.ralrobex.spaceplus.R;

import java.util.List;

/**
 * The notifications the cleaner took from the bar, newest last.
 */
public class NotifyInterceptActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(R.string.main_notify_intercept_title);
        list.addView(title);
        // The snapshot is taken once, so notifications arriving while the page is open do not
        // appear until it is recreated.
        for (String line : lines(NotifyDataManager.getInstance().getEntities())) {
            TextView item = new TextView(this);
            item.setText(line);
            list.addView(item);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    /**
     * One line per entry, in collection order. An entry with an empty title and content still
     * gives the line ": ".
     */
    protected List<String> lines(List<NotifyEntity> entities) {
        List<String> lines = new java.util.ArrayList<>();
        for (NotifyEntity e : entities) {
            lines.add(e.title + ": " + e.content);
        }
        return lines;
    }
}
