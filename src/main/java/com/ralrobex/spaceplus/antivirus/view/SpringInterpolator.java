/*
 * Maps animation time to a damped cosine: the value starts at 0, overshoots past 1, and its swings
 * shrink as t grows.
 */
package com.ralrobex.spaceplus.antivirus.view;

import android.view.animation.Interpolator;

/**
 * Damped spring: overshoots and settles at 1. `bounces` sets how many swings, `damping` how fast
 * they die out.
 */
public class SpringInterpolator implements Interpolator {
    private final float bounces;
    private final float damping;

    public SpringInterpolator(float bounces, float damping) {
        this.bounces = bounces;
        this.damping = damping;
    }

    @Override
    public float getInterpolation(float t) {
        // At t=0 this gives 1-1·1=0. With bounces=2 and damping=0.1, t=0.25 gives
        // 1-0.1^1.25·cos(π)≈1.056, and t=1 gives 1-0.1^5·cos(4π)≈0.99999. A damping below 1 makes
        // the swings shrink.
        return (float) (1 - Math.pow(damping, 5 * t) * Math.cos(bounces * 2 * Math.PI * t));
    }
}
