/*
 * Sends each animation frame to the abstract onUpdate, so a subclass implements only that one
 * method.
 */
package com.ralrobex.spaceplus.antivirus.util;

import android.animation.ValueAnimator;

/**
 * Update listener whose frames go to onUpdate.
 */
public abstract class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        onUpdate(animation);
    }

    /**
     * Called once for each frame of the animator it is registered on.
     */
    public abstract void onUpdate(ValueAnimator animation);
}
