/*
 * Puts a long through numberFormat and then strFormat to make the text. start() animates a float
 * from 0 up to number over duration and shows each step; stop() cancels any running count.
 */
package com.ralrobex.spaceplus.main.view.numbertv;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * Shows a number in a format string, either at once (showNumber) or counting up from 0 (start).
 */
public class RiseNumberTextView extends TextView {
    /**
     * Must contain one %s, which receives the formatted number.
     */
    private String strFormat = "%s";
    private long number;
    /**
     * "#" prints whole numbers without grouping, so 12345 shows as 12345.
     */
    private DecimalFormat numberFormat = new DecimalFormat("#");
    private long duration = 1000;
    private ValueAnimator animator;

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrFormat(String format) {
        strFormat = format;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public void setNumberFormat(DecimalFormat format) {
        numberFormat = format;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    private void show(long value) {
        setText(String.format(strFormat, numberFormat.format(value)));
    }

    public void showNumber() {
        show(number);
    }

    public void start() {
        // Cancels any previous count first so two animators never write the text at once.
        stop();
        // Reads number and duration now, so the setters must be called before start().
        animator = ValueAnimator.ofFloat(0, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each float step is cut down to a whole number, so 41.9 shows as 41.
                show((long) (float) (Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
