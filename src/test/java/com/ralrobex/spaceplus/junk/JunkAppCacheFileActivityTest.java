/*
 * Builds a small cache tree on disk, opens JunkAppCacheFileActivity at one file inside it, and
 * checks the list against the tabs. First the list must show that file's folder. Clicking a folder
 * row must then descend into it and add a path tab, and clicking the first tab must climb back and
 * remove it. The adapter's items and the tab count are checked after every step, so the list and
 * the tabs must stay in step.
 */
package com.ralrobex.spaceplus.junk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralrobex.spaceplus.junk.adapter.FileListAdapter;
import com.ralrobex.spaceplus.junk.engine.bean.FileInfo;
import com.ralrobex.spaceplus.junk.view.FilePathTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JunkAppCacheFileActivityTest {

    @Test
    public void fileRouteListsItsFolderAndRowsAndTabsNavigate() throws IOException {
        // Layout: demo/cache holds the folder img (containing a.png) plus b.txt and A.log. The
        // route extra points at the file A.log, not at its folder.
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "demo/cache");
        File img = new File(cache, "img");
        img.mkdirs();
        write(new File(img, "a.png"));
        write(new File(cache, "b.txt"));
        File route = new File(cache, "A.log");
        write(route);

        // The appname extra becomes the toolbar title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JunkAppCacheFileActivity.class)
                .putExtra("route", route.getPath()).putExtra("appname", "Demo");
        JunkAppCacheFileActivity activity = Robolectric.buildActivity(JunkAppCacheFileActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.file_listview);
        FilePathTab tabs = (FilePathTab) activity.findViewById(R.id.file_path_tab);
        FileListAdapter adapter = (FileListAdapter) list.getAdapter();
        assertEquals("Demo", activity.getToolbar().getTitle().toString());

        // The file's folder, folders first, then names ignoring case; one tab for it.
        assertEquals(List.of("img", "A.log", "b.txt"), names(adapter));
        // One tab stands for the starting folder.
        assertEquals(1, tabs.getTabCount());

        // Row 0 is img, since folders sort first. Clicking its view opens that folder, lists a.png
        // and pushes a second tab.
        adapter.getView(0, null, list).performClick();
        assertEquals(List.of("a.png"), names(adapter));
        assertEquals(2, tabs.getTabCount());

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(0).performClick();
        // After a click on the first child of the first tab's container, the list is back at the
        // start folder and the deeper tab is gone.
        assertEquals(List.of("img", "A.log", "b.txt"), names(adapter));
        assertEquals(1, tabs.getTabCount());
    }

    private static List<String> names(FileListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (FileInfo info : adapter.getItems()) {
            names.add(info.name);
        }
        return names;
    }

    private static void write(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Three bytes give each file a nonzero size. try-with-resources closes the stream even
            // when the write throws.
            out.write(new byte[]{1, 2, 3});
        }
    }
}
