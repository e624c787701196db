/*
 * Each startRipple runs a 500 ms animator that grows a circle at (x, y) from startRadius to twice
 * that size while its alpha fades to zero, redrawing over the image on every frame.
 */
package com.ralsadex.applock.module.view.permission_guide.spirit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Draws a ring that grows from a point and fades, like a touch ripple. */
public class RippleImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX;
    private float centerY;
    /**
     * Zero until the first ripple, so onDraw draws nothing before then; after the animation ends
     * the last radius remains, but at alpha 0.
     */
    private float radius;

    public RippleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x66FFFFFF);
    }

    public void startRipple(int x, int y, final int startRadius) {
        centerX = x;
        centerY = y;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                // At progress 0.5 with startRadius 20, the radius is 30 and the alpha is 0x66 *
                // 0.5 = 51.
                radius = startRadius * (1 + progress);
                paint.setAlpha((int) (0x66 * (1 - progress)));
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius > 0) {
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }
}
