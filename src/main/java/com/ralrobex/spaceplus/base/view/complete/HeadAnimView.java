/*
 * Fills the header's text views from a HeaderItem and fades and grows the whole header into place.
 * bind looks the views up by id on each call, and play builds a fresh 0-to-1 animator that drives
 * alpha and scale together. The animator's start and end events go out to the AnimListener, and
 * the end event then goes to the ScrollCallback, so the header finishes appearing before anything
 * scrolls.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.result.R;

/**
 * The result page's header: the total cleaned, then the RAM and ROM parts. play() runs the
 * entrance animation once and tells its listener when it starts and ends.
 */
public class HeadAnimView extends LinearLayout {
    /**
     * Length of the entrance in milliseconds; play uses 0 instead when it is not animated.
     */
    private static final long DURATION = 800;

    public interface AnimListener {
        void onLoadFinish();

        void onLoadStart();
    }

    public interface ScrollCallback {
        void onAnimDone();
    }

    public HeadAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every id must exist in the inflated layout. The RAM and ROM lines join the localized label,
     * value and unit with single spaces, so value "1.2" and unit "GB" give "<label> 1.2 GB".
     */
    public void bind(HeaderItem item) {
        ((TextView) findViewById(R.id.result_tv_cleaned_value)).setText(item.cleanedValue);
        ((TextView) findViewById(R.id.result_tv_cleaned_unit)).setText(item.cleanedUnit);
        ((TextView) findViewById(R.id.result_tv_ram)).setText(getResources().getString(R.string.result_ram)
                + " " + item.ramValue + " " + item.ramUnit);
        ((TextView) findViewById(R.id.result_tv_rom)).setText(getResources().getString(R.string.result_rom)
                + " " + item.romValue + " " + item.romUnit);
    }

    /** Without animation the listener still hears start and end, on the next frame. */
    public void play(boolean animated, final AnimListener listener, final ScrollCallback callback) {
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // A zero duration still runs the animator, so the view jumps to its end values (alpha 1,
        // scale 1) and both listener events still fire, which keeps the non-animated path the same
        // for callers.
        animator.setDuration(animated ? DURATION : 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                setAlpha(value);
                // Scale runs linearly from 0.8 to 1.0 as the value goes from 0 to 1; at value 0.5
                // it is 0.8 + 0.1 = 0.9.
                setScaleX(0.8f + 0.2f * value);
                setScaleY(0.8f + 0.2f * value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onLoadStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener hears the end before the callback, so any scroll the callback
                // starts comes after the listener's finish handling.
                if (listener != null) {
                    listener.onLoadFinish();
                }
                if (callback != null) {
                    callback.onAnimDone();
                }
            }
        });
        // Posting defers the start to the view's message queue, so the view is attached and
        // measured before the first alpha and scale frame.
        post(new Runnable() {
            @Override
            public void run() {
                animator.start();
            }
        });
    }
}
