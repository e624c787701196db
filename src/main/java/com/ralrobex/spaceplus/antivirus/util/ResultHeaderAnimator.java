/*
 * Sets the header's starting alphas without running any animation; the caller animates the views
 * from there.
 */
package com.ralrobex.spaceplus.antivirus.util;

import android.view.View;

/**
 * Sets the result header's views to where its intro animation starts: shield and texts hidden,
 * the circle shown.
 */
public class ResultHeaderAnimator {
    /**
     * Changes only alpha: the circle is fully shown, the shield and text are transparent but still
     * laid out.
     */
    public static void prepareViews(View circle, View shield, View text) {
        circle.setAlpha(1f);
        shield.setAlpha(0f);
        text.setAlpha(0f);
    }
}
