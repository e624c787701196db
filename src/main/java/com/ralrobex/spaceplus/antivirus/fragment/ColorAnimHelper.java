/*
 * Static helpers shared by the antivirus fragments; they hold no state.
 */
package com.ralrobex.spaceplus.antivirus.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Helpers for the antivirus pages' title bar and header colour.
 */
class ColorAnimHelper {

    /** The title bar's title text view, or null. */
    static View findTitleView(ViewGroup titleBar) {
        // Checks direct children only and returns the first TextView, which includes subclasses
        // such as Button.
        if (titleBar == null) return null;
        for (int i = 0; i < titleBar.getChildCount(); i++) {
            View child = titleBar.getChildAt(i);
            if (child instanceof TextView) return child;
        }
        return null;
    }

    /** Fades the colour holder behind the header out, then runs next. */
    static void animateColor(View colorHolder, final Runnable next) {
        if (colorHolder == null) {
            if (next != null) next.run();
            return;
        }
        // withEndAction runs next only when the 300 ms fade ends, not when it is cancelled; a null
        // holder runs next at once.
        colorHolder.animate().alpha(0f).setDuration(300).withEndAction(next).start();
    }
}
