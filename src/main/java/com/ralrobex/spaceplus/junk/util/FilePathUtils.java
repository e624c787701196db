/*
 * Null-tolerant path helpers: one ensures a single trailing separator, the other turns a path
 * string into a File.
 */
package com.ralrobex.spaceplus.junk.util;

import android.text.TextUtils;

import java.io.File;

public class FilePathUtils {

    /** The path with one trailing separator; "" (a root route's parent) gives "/". */
    public static String appendSeparator(String path) {
        // Null gives "" rather than "/", unlike an empty string.
        if (path == null) {
            return "";
        }
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    /** The file of a path, or null for an empty one. */
    public static File toFile(String path) {
        // TextUtils.isEmpty covers both null and "".
        return TextUtils.isEmpty(path) ? null : new File(path);
    }
}
