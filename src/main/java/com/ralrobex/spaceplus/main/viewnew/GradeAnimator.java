/*
 * Wraps one int ValueAnimator running from from to to. Both callbacks read the listener field when
 * they fire, so the listener may be set or swapped before or during the run.
 */
package com.ralrobex.spaceplus.main.viewnew;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Runs a grade from one value to another over a duration, telling the listener each step and the end.
 */
public class GradeAnimator {

    public interface OnGradeChangeListener {
        void onGradeUpdate(int grade);

        void onGradeEnd();
    }

    private final ValueAnimator animator;
    private OnGradeChangeListener listener;

    public GradeAnimator(int from, int to, long duration) {
        // Every update delivers an int between from and to, e.g. values rising from 0 toward 80
        // when built with 0, 80.
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (listener != null) {
                    listener.onGradeUpdate((Integer) animation.getAnimatedValue());
                }
            }
        });
        // onGradeEnd comes once the animator finishes, after the last onGradeUpdate.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onGradeEnd();
                }
            }
        });
    }

    public void setListener(OnGradeChangeListener listener) {
        this.listener = listener;
    }

    public void start() {
        animator.start();
    }
}
