/*
 * Runs short ViewPropertyAnimator fades and slides over several views at once and restores views
 * to rest. Every animation in one call shares the duration and delay, and only the last view
 * carries the end action, so it runs once when that view finishes.
 */
package com.ralrobex.spaceplus.antivirus.util;

import android.view.View;

/**
 * Small view animations shared by the antivirus pages.
 */
public class AnimationUtil {

    /**
     * The views become VISIBLE first, so hidden views can be faded in.
     */
    public static void fadeIn(long duration, long delay, Runnable endAction, View... views) {
        animateAlpha(1f, duration, delay, endAction, views);
    }

    /**
     * Visibility is left unchanged, so the views stay laid out at alpha 0.
     */
    public static void fadeOut(long duration, long delay, Runnable endAction, View... views) {
        animateAlpha(0f, duration, delay, endAction, views);
    }

    /** Slides the views back to their place (translation 0). */
    public static void animateSlide(long duration, long delay, Runnable endAction, View... views) {
        // With no views the end action never runs.
        for (int i = 0; i < views.length; i++) {
            views[i].animate().translationX(0f).translationY(0f).setDuration(duration).setStartDelay(delay)
                    .withEndAction(i == views.length - 1 ? endAction : null).start();
        }
    }

    /** Puts a view back to its resting state, stopping any animation on it. */
    public static void reset(View view) {
        // Cancelling first stops a running animation from overwriting the values set below.
        view.animate().cancel();
        view.setAlpha(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    private static void animateAlpha(float alpha, long duration, long delay, Runnable endAction, View... views) {
        for (int i = 0; i < views.length; i++) {
            // Only fades toward a non-zero alpha make the view visible.
            if (alpha > 0f) views[i].setVisibility(View.VISIBLE);
            views[i].animate().alpha(alpha).setDuration(duration).setStartDelay(delay)
                    .withEndAction(i == views.length - 1 ? endAction : null).start();
        }
    }
}
