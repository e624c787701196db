/*
 * Sorts the list in place by the index of the query in each lower-cased label, and breaks ties by
 * comparing labels case-insensitively.
 */
package com.ralsadex.applock.utils;

import com.ralsadex.applockpubliclibrary.library.module.function.db.model.AppInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Orders search matches: by where the query stands in the label (earlier first), then by label. */
public class SearchSorter {

    public static void sort(List<AppInfo> apps, final String query) {
        Collections.sort(apps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                int ia = a.getLabel().toLowerCase().indexOf(query);
                int ib = b.getLabel().toLowerCase().indexOf(query);
                // Labels Photo and My Photos with the query photo give 0 and 3, so Photo comes
                // first.
                return ia != ib ? ia - ib : a.getLabel().compareToIgnoreCase(b.getLabel());
            }
        });
    }
}
