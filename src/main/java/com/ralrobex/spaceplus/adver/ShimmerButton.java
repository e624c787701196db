/*
 * Animates a repeating 1.5 s value from -1 to 2. On each frame it paints the button text through a
 * gradient that runs text colour, white, text colour across half the view width, shifted by that
 * value times the width. Stopping cancels the animator and removes the shader, so the text is
 * drawn plain again.
 */
package com.ralrobex.spaceplus.adver;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Ad card button whose text a band of light sweeps across (card animation 1).
 */
public class ShimmerButton extends Button {
    private final Matrix matrix = new Matrix();
    private ValueAnimator animator;
    private float offset;

    public ShimmerButton(Context context) {
        super(context);
    }

    public ShimmerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isShimmering() {
        return animator != null && animator.isStarted();
    }

    /**
     * true starts the sweep (now, or once the button has a size); false stops it.
     */
    public void setAutoStart(boolean autoStart) {
        if (!autoStart) {
            if (animator != null) animator.cancel();
            getPaint().setShader(null);
            invalidate();
            return;
        }
        // A running sweep is left as is, so repeated true calls do not stack animators.
        if (isShimmering()) return;
        animator = ValueAnimator.ofFloat(-1f, 2f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With width 200 and offset 0.5 the gradient spans x 100 to 200 with white at 150. At
        // offset -1 or 2 it lies wholly off the view, and CLAMP fills the text with the plain
        // colour.
        if (isShimmering() && getWidth() > 0) {
            int color = getCurrentTextColor();
            int light = 0xFFFFFFFF;
            LinearGradient gradient = new LinearGradient(0, 0, getWidth() / 2f, 0,
                    new int[]{color, light, color}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
            matrix.setTranslate(offset * getWidth(), 0);
            gradient.setLocalMatrix(matrix);
            getPaint().setShader(gradient);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }
}
