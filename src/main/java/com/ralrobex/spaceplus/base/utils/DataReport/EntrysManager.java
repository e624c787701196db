/*
 * Process-wide static map from a page's class name to its Entrys, written by a launcher and read
 * back by that page.
 */
package com.ralrobex.spaceplus.base.utils.DataReport;

import java.util.HashMap;
import java.util.Map;

/**
 * The entry of each page, by the page's class name; ActivityLauncher records it on launch.
 */
public final class EntrysManager {
    /**
     * One slot per class name, so a later launch of the same page class overwrites the entry of an
     * earlier one.
     */
    private static final Map<String, Entrys> ENTRYS = new HashMap<>();

    private EntrysManager() {
    }

    /**
     * Both methods synchronize on the class, because HashMap is not safe for concurrent writes and
     * reads.
     */
    public static synchronized void putEntrys(String className, Entrys entrys) {
        ENTRYS.put(className, entrys);
    }

    /** Null when the page was not started through ActivityLauncher. */
    public static synchronized Entrys getEntrys(String className) {
        return ENTRYS.get(className);
    }
}
