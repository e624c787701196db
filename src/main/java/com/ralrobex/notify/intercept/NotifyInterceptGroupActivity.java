/*
 * Replaces the per-notification lines of its parent with one count line per package; all other
 * screen building is inherited.
 */
package com.ralrobex.notify.intercept;

import com.ralrobex.notify.data.model.NotifyEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The intercepted notifications grouped by app: one line per app with its count.
 */
public class NotifyInterceptGroupActivity extends NotifyInterceptActivity {

    @Override
    protected List<String> lines(List<NotifyEntity> entities) {
        // A LinkedHashMap keeps packages in the order they were first seen. For example, entries
        // from packages a, b, a give "a (2)" then "b (1)".
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (NotifyEntity e : entities) {
            Integer c = counts.get(e.packageName);
            counts.put(e.packageName, c == null ? 1 : c + 1);
        }
        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            lines.add(entry.getKey() + " (" + entry.getValue() + ")");
        }
        return lines;
    }
}
