/*
 * Holds one eagerly built table of clean operations and filters it for this device. The
 * constructor registers a single two-step AOSP operation with a null manufacturer, so
 * getCleanOperations and getDefaultCleanOperations both return it on every device. The returned
 * lists are new, but they hold the table's own CleanOperation objects, so result codes written
 * through dealCleanResult land in this shared table.
 */
package com.ralrobex.spaceplus.junk.cleanauxiliary.manager;

import com.ralrobex.spaceplus.junk.cleanauxiliary.bean.CleanOperation;
import com.ralrobex.spaceplus.junk.cleanauxiliary.bean.RomQueryInfo;
import com.ralrobex.spaceplus.junk.sysclean.action.ActionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The known ROM clean operations and the ones that apply to this device.
 */
public class CleanAuxiliaryManager {
    private static final CleanAuxiliaryManager INSTANCE = new CleanAuxiliaryManager();
    private final List<CleanOperation> operations = new ArrayList<CleanOperation>();

    public static CleanAuxiliaryManager getInstance() {
        return INSTANCE;
    }

    private CleanAuxiliaryManager() {
        // AOSP: on the storage settings screen tap "Cached data", then confirm the dialog.
        ActionInfo cachedData = action(1, "cached_data", "memory_media_cache_usage", null, 5, false, "Cached data");
        // The confirm button sits in a new dialog window, so this step waits for that window
        // before searching by dlg_ok, then the button1 view id, then "OK".
        ActionInfo confirm = action(2, "confirm", "dlg_ok", "android:id/button1", 0, true, "OK");
        operations.add(new CleanOperation(0, 1, null, Arrays.asList(cachedData, confirm)));
    }

    private static ActionInfo action(int id, String name, String stringIdName, String viewId, int scrollTimes,
                                     boolean needWaitWindow, String text) {
        ActionInfo action = new ActionInfo();
        action.id = id;
        action.actionName = name;
        action.stringIdName = stringIdName;
        action.viewId = viewId;
        action.scrollTimes = scrollTimes;
        action.needWaitWindow = needWaitWindow;
        action.findTexts.add(text);
        return action;
    }

    /** The operations whose ROM matches this device. */
    public List<CleanOperation> getCleanOperations() {
        // A new instance is built on each call, so it reads the current Build fields.
        RomQueryInfo rom = new RomQueryInfo();
        List<CleanOperation> result = new ArrayList<CleanOperation>();
        for (CleanOperation operation : operations) {
            if (operation.matches(rom)) {
                result.add(operation);
            }
        }
        return result;
    }

    /** The operations of any ROM (the AOSP flow). */
    public List<CleanOperation> getDefaultCleanOperations() {
        List<CleanOperation> result = new ArrayList<CleanOperation>();
        for (CleanOperation operation : operations) {
            if (operation.isDefault()) {
                result.add(operation);
            }
        }
        return result;
    }
}
