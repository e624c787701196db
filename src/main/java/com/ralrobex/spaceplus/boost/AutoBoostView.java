/*
 * Wraps a Toast: setText resolves a string resource into the note's text, and show displays it for
 * the long duration.
 */
package com.ralrobex.spaceplus.boost;

import android.content.Context;
import android.widget.Toast;

/**
 * The short note shown when auto boost is switched on.
 */
public class AutoBoostView {
    private final Context context;
    private CharSequence text;

    public AutoBoostView(Context context) {
        this.context = context;
    }

    public void setText(int resId) {
        text = context.getString(resId);
    }

    /**
     * Each call builds a new Toast from the current text, so setText must come first.
     */
    public void show() {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
