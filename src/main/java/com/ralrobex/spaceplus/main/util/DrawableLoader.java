/*
 * Returns a drawable decoded from a file path. It falls back to the resource when the path is
 * empty, is not a regular file, or does not decode.
 */
package com.ralrobex.spaceplus.main.util;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ralrobex.spaceplus.app.CleanApplication;
import com.ralrobex.spaceplus.util.ResourceUtils;

/**
 * An icon from a local image file path when there is one, else the given resource.
 */
public class DrawableLoader {

    public static Drawable load(String path, int defaultRes) {
        if (!TextUtils.isEmpty(path) && new java.io.File(path).isFile()) {
            BitmapDrawable d = new BitmapDrawable(CleanApplication.getAppContext().getResources(), path);
            // BitmapDrawable keeps a null bitmap when decoding fails, so this check sends
            // unreadable files to the fallback.
            if (d.getBitmap() != null) {
                return d;
            }
        }
        return ResourceUtils.getDrawable(defaultRes);
    }
}
