/*
 * DefaultItemAnimator with change animations off, so an item updated in place is rebound without a
 * cross-fade. It also lets one listener hear each removed item's view once its removal animation
 * has finished.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item animator of the result lists: cards fade in and slide, without the change cross-fade that
 * makes refreshed cards blink. A listener hears when a removed card's animation ends.
 */
public class CompleteItemAnimator extends DefaultItemAnimator {
    /**
     * Called with the removed row's view, after the animator's own removal bookkeeping.
     */
    public interface AnimationListener {
        void onAnimationEnd(View itemView);
    }

    /**
     * At most one listener; a later set replaces it, and null stops callbacks.
     */
    private AnimationListener animationListener;

    public CompleteItemAnimator() {
        // Done in the constructor so the setting holds before any animation runs.
        setSupportsChangeAnimations(false);
    }

    public void setAnimationListener(AnimationListener listener) {
        this.animationListener = listener;
    }

    @Override
    public void onRemoveFinished(RecyclerView.ViewHolder item) {
        // The base method runs first, so the animator's own end handling is complete before the
        // listener sees the view.
        super.onRemoveFinished(item);
        if (animationListener != null) {
            animationListener.onAnimationEnd(item.itemView);
        }
    }
}
