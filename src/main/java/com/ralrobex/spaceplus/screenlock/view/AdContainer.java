/*
 * Reports through the listener on each size change. Nothing is reported before a listener is set,
 * while the container is empty, or while its height is zero.
 */
package com.ralrobex.spaceplus.screenlock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the battery page ad and tells, once laid out with an ad in it, whether the space left for
 * it reaches the ad's minimum height.
 */
public class AdContainer extends FrameLayout {
    private static final int MIN_AD_HEIGHT_DP = 120;

    public interface HeightNotEnoughListener {
        void onHeightChecked(boolean enough);
    }

    private HeightNotEnoughListener listener;

    public AdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeightNotEnoughListener(HeightNotEnoughListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Because an empty container or a zero height reports nothing, a collapsed view never
        // reads as too small.
        if (listener != null && getChildCount() > 0 && h > 0) {
            // The dp minimum is scaled to pixels: at density 2.0 the ad needs at least 240 px, so
            // a height of 239 reports false.
            listener.onHeightChecked(h >= MIN_AD_HEIGHT_DP * getResources().getDisplayMetrics().density);
        }
    }
}
