/*
 * Keeps only the context it was built with; it has no methods, so creating one has no other
 * effect.
 */
package com.ralsadex.applock.module.theme;

import android.content.Context;

/** The unlock windows' theme; only the default theme exists, so it holds nothing but the context. */
public class ThemeManager {
    private final Context context;

    public ThemeManager(Context context) {
        this.context = context;
    }
}
