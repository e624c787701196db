/*
 * Gives code without a Context of its own access to the application's strings, colours, sizes and
 * drawables. Every call fetches Resources again from the application context.
 */
package com.ralrobex.spaceplus.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.ralrobex.spaceplus.app.SpaceApplication;

/**
 * Reads resources of the running app.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    private static Resources res() {
        return SpaceApplication.getContext().getResources();
    }

    public static String getString(int id) {
        return res().getString(id);
    }

    public static String getString(int id, Object... args) {
        return res().getString(id, args);
    }

    public static int getColor(int id) {
        return res().getColor(id);
    }

    /**
     * The cast drops the fraction, so a 10.7 px dimension gives 10, whereas getDimensionPixelSize
     * would round it to 11.
     */
    public static int getDimension(int id) {
        return (int) res().getDimension(id);
    }

    public static int getDimensionPixelSize(int id) {
        return res().getDimensionPixelSize(id);
    }

    public static Drawable getDrawable(int id) {
        return res().getDrawable(id);
    }
}
