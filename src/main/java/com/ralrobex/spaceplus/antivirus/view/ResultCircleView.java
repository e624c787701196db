/*
 * Draws a white arc that sweeps a full turn around its square frame while rotating its first child
 * by the same angle, then bounces the child and pulses the whole view. playArc runs the sweep, and
 * when the sweep ends it posts the caller's action and starts playBounce. sweepProgress, set by
 * the animators and read in onDraw, links the two. The content view is taken from child 0 on the
 * first draw, and nothing is drawn while the layout has no children.
 */
package com.ralrobex.spaceplus.antivirus.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.ralrobex.spaceplus.antivirus.util.AnimationUtil;
import com.ralrobex.spaceplus.antivirus.util.AnimatorUpdateHandler;
import com.ralrobex.spaceplus.antivirus.util.ScanTextHelper;
import com.ralrobex.spaceplus.util.DensityUtil;

public class ResultCircleView extends FrameLayout {

    private View contentView;
    private float sweepProgress;
    private AnimatorSet arcAnimatorSet;
    private AnimatorSet bounceAnimatorSet;
    private Runnable endAction;
    private RectF arcBounds = new RectF();
    private int inset = DensityUtil.dp2px(12);
    private Paint arcPaint;

    public ResultCircleView(Context context) {
        this(context, null);
    }

    public ResultCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResultCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sweepProgress = 0;
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setColor(0xffffffff);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(DensityUtil.dp2px(3));
        // FrameLayout skips onDraw by default; without this call, the arc and the rotation set in
        // onDraw would never appear.
        setWillNotDraw(false);
    }

    // height follows the width spec, so the view stays square
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void playArc(Runnable endAction) {

        // A call made while either the sweep or the bounce is running is dropped, and its
        // endAction is not stored.
        if ((arcAnimatorSet != null && arcAnimatorSet.isRunning()) || (bounceAnimatorSet != null && bounceAnimatorSet.isRunning()))
            return;

        if (arcAnimatorSet != null) {
            arcAnimatorSet.removeAllListeners();
            arcAnimatorSet.cancel();
        }

        this.endAction = endAction;

        // The sweep is two linear halves of 340 ms each after a 120 ms delay, so the full turn
        // ends 800 ms after start.
        ValueAnimator firstHalfAnim = ValueAnimator.ofFloat(0f, 0.5f).setDuration(340);
        firstHalfAnim.setStartDelay(120);
        firstHalfAnim.setInterpolator(new LinearInterpolator());
        firstHalfAnim.addUpdateListener(new AnimatorUpdateHandler() {
            @Override
            public void onUpdate(ValueAnimator animation) {

                sweepProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        ValueAnimator secondHalfAnim = ValueAnimator.ofFloat(0.5f, 1f).setDuration(340);
        secondHalfAnim.setInterpolator(new LinearInterpolator());
        secondHalfAnim.setStartDelay(0);
        secondHalfAnim.addUpdateListener(new AnimatorUpdateHandler() {
            @Override
            public void onUpdate(ValueAnimator animation) {
                sweepProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        arcAnimatorSet = new AnimatorSet();
        arcAnimatorSet.playSequentially(firstHalfAnim, secondHalfAnim);
        arcAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // If ScanTextHelper.isViewReady returns false, the end action is not posted and no
                // bounce runs. arcAnimatorSet then keeps the finished set, which the next playArc
                // cancels.
                if (ScanTextHelper.isViewReady(ResultCircleView.this)) {
                    arcAnimatorSet = null;
                    // Posting with zero delay runs endAction on a later UI-thread pass, after
                    // playBounce has already started the bounce.
                    postDelayed(ResultCircleView.this.endAction, 0);
                    playBounce();
                }
               }
        });
        arcAnimatorSet.start();
    }

    private void playBounce() {

        if (bounceAnimatorSet != null) {
            bounceAnimatorSet.removeAllListeners();
            bounceAnimatorSet.cancel();
        }

        if (ScanTextHelper.isViewReady(this)) {

            // The child moves down by up to 8 dp over 130 ms after a 150 ms delay; for example,
            // percent 0.5 gives 4 dp. When the drop ends, the slide helper is called on the child
            // and the view-wide pulse starts.
            ValueAnimator dropAnimation = ValueAnimator.ofFloat(0f, 1f).setDuration(130);
            final float distance = DensityUtil.dp2px(8);
            dropAnimation.setStartDelay(150);
            dropAnimation.addUpdateListener(new AnimatorUpdateHandler() {
                @Override
                public void onUpdate(ValueAnimator animation) {

                    if (contentView != null) {
                        float percent = (float) animation.getAnimatedValue();
                        contentView.setTranslationY(percent * distance);
                    }
                }
            });
            dropAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                    if (contentView != null)
                        AnimationUtil.animateSlide(80, 0, null, contentView);

                }
            });

            // Scales the whole layout from 1 to 1.12 and back in 150 ms, around its default center
            // pivot.
            ValueAnimator pulseAnimation = ValueAnimator.ofFloat(1f, 1.12f, 1f)
                    .setDuration(150);
            pulseAnimation.setInterpolator(new LinearInterpolator());
            pulseAnimation.addUpdateListener(new AnimatorUpdateHandler() {
                @Override
                public void onUpdate(ValueAnimator animation) {
                    setScaleX((float) animation.getAnimatedValue());
                    setScaleY((float) animation.getAnimatedValue());
                }
            });

            bounceAnimatorSet = new AnimatorSet();
            bounceAnimatorSet.playSequentially(dropAnimation, pulseAnimation);
            bounceAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    bounceAnimatorSet = null;
                }
            });
            bounceAnimatorSet.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (contentView == null) {
            contentView = getChildAt(0);
            if (contentView == null)
                return;
            // The pivots are set once, to half of this view's width and height, when the child is
            // first found.
            contentView.setPivotX(getWidth() / 2);
            contentView.setPivotY(getHeight() / 2);
        }

        canvas.save();

        int cx = getWidth() >> 1;
        int cy = getHeight() >> 1;
        canvas.translate(cx, cy);

        // The arc's bounds are the square inset by 12 dp on each side. left uses cy, which equals
        // cx because onMeasure keeps the view square.
        arcBounds.set(-cy + inset, -cy + inset, cx - inset, cy - inset);
        // Angle 90 is the bottom in Android's clockwise system, so the arc grows from the bottom
        // through the left side. sweepProgress 0.5 gives a 180 degree arc ending at the top.
        canvas.drawArc(arcBounds, 90f, sweepProgress * 360f, false, arcPaint);

        canvas.restore();

        // The child turns with the arc and reaches a full 360 degrees at the end of the sweep,
        // which leaves it upright.
        contentView.setRotation(sweepProgress * 360f);
    }
}
