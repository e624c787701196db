/*
 * Runs a repeating 2 s value from -0.5 to 1.5. After the children are drawn, it covers the layout
 * with a translucent white gradient centred at that value times the width, so the band passes over
 * the content. Cancelling the animator, here or on detach, stops the band from being drawn on the
 * next frame.
 */
package com.ralrobex.spaceplus.adver;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Ad card body that a slanted band of light sweeps over (card animation 2).
 */
public class ShimmerRelativeLayout extends RelativeLayout {
    private final Paint paint = new Paint();
    private ValueAnimator animator;
    private float offset;

    public ShimmerRelativeLayout(Context context) {
        super(context);
    }

    public ShimmerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isShimmering() {
        return animator != null && animator.isStarted();
    }

    public void setAutoStart(boolean autoStart) {
        if (!autoStart) {
            if (animator != null) animator.cancel();
            invalidate();
            return;
        }
        if (isShimmering()) return;
        // ViewGroups are created with the will-not-draw flag set; it is cleared here so the layout
        // takes part in drawing for the overlay.
        setWillNotDraw(false);
        animator = ValueAnimator.ofFloat(-0.5f, 1.5f);
        animator.setDuration(2000);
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
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isShimmering() && getWidth() > 0) {
            float x = offset * getWidth();
            float band = getWidth() / 4f;
            // The gradient runs from (x - band, 0) to (x + band, height), which slants the band.
            // With width 400, offset 0 gives x 0 and a band from -100 to 100 along the top edge;
            // at -0.5 or 1.5 the band lies beyond the edges.
            paint.setShader(new LinearGradient(x - band, 0, x + band, getHeight(),
                    new int[]{0x00FFFFFF, 0x66FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }
}
