/*
 * Commits a preference edit without waiting.
 */
package com.ralrobex.spaceplus.util;

import android.content.SharedPreferences;

/**
 * Saves preference edits in the background.
 */
public final class EditorUtils {
    private EditorUtils() {
    }

    public static void apply(SharedPreferences.Editor editor) {
        // apply changes memory at once and writes to disk in the background, reporting no result.
        editor.apply();
    }
}
