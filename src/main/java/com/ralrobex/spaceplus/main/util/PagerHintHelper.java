/*
 * Plays a one-off translationX animation on the pager, from 0 out to an eighth of its width and
 * back, over 600 ms and after an optional delay.
 */
package com.ralrobex.spaceplus.main.util;

import android.animation.ObjectAnimator;
import android.support.v4.view.ViewPager;

/**
 * Hints that the Home pager has another page: a short nudge of the pager sideways and back.
 */
public class PagerHintHelper {

    public static void showHint(ViewPager viewPager) {
        showHint(viewPager, 0);
    }

    public static void showHint(ViewPager viewPager, long delay) {
        // With no adapter, or fewer than two pages, there is nothing to hint at.
        if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() < 2) {
            return;
        }
        // On the first page the pager moves left, otherwise right; an 800 px pager moves 100 px.
        float distance = viewPager.getCurrentItem() == 0 ? -viewPager.getWidth() / 8f : viewPager.getWidth() / 8f;
        ObjectAnimator anim = ObjectAnimator.ofFloat(viewPager, "translationX", 0, distance, 0);
        anim.setStartDelay(delay);
        anim.setDuration(600);
        anim.start();
    }
}
