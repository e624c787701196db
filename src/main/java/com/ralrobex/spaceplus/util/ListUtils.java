/*
 * Null-tolerant list append.
 */
package com.ralrobex.spaceplus.util;

import java.util.List;

/**
 * List helpers.
 */
public final class ListUtils {
    private ListUtils() {
    }

    /** Appends the items of src to dest; a null src adds nothing. */
    public static <T> void mergeList(List<? extends T> src, List<T> dest) {
        // A null dest also makes it a no-op; duplicates are appended as they are.
        if (src != null && dest != null) {
            dest.addAll(src);
        }
    }
}
