/*
 * Draws a white ring that pulses while a scan runs and then settles into a result look.
 * startAnimation loops a grow-then-shrink scale animation until setResult supplies an outcome. At
 * the end of the current cycle the view switches either to the done drawing (the dangerColor ring
 * with four inward marks that grow in) or to the hiding drawing (the white ring, scaled back to
 * 1), and then runs the finish action. The state field, shared by the animators and onDraw, picks
 * what is drawn, and finishing blocks any restart once an outcome is shown.
 */
package com.ralrobex.spaceplus.antivirus.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.ralrobex.spaceplus.antivirus.R;
import com.ralrobex.spaceplus.antivirus.util.AnimatorUpdateHandler;
import com.ralrobex.spaceplus.util.DensityUtil;
import com.ralrobex.spaceplus.util.ResourceUtils;

public class AntivirusTargetStateView extends View {

    /**
     * Only these four values are ever assigned to state, and onDraw draws idle, running and hiding
     * the same way.
     */
    private final int stateIdle = 0;
    private final int stateRunning = 1;
    private final int stateHiding = 2;
    private final int stateDone = 3;

    private int state = stateIdle;

    private Runnable finishAction;
    /**
     * Null until the first setResult call; while it is null the pulse loop keeps repeating.
     */
    private Boolean succeeded;
    private float lineProgress;

    private AnimatorSet animatorSet;

    private final float maxScale = 1.3f;
    private final int whiteColor = Color.WHITE;
    private final int dangerColor = ResourceUtils.getColor(R.color.antivirus_target_danger);
    /**
     * Set once a result state is shown and never cleared, so every later startAnimation call
     * returns at once.
     */
    private boolean finishing = false;

    private Paint paint;
    private final float strokeWidth;

    public AntivirusTargetStateView(Context context) {
        this(context, null);
    }

    public AntivirusTargetStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AntivirusTargetStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokeWidth = DensityUtil.dp2px(1f) + 1;
        paint.setStyle(Paint.Style.STROKE);

        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Detaching cancels the loop and resets state to idle, so no animator keeps
                // running against a removed view.
                cancelAnimation();
            }
        });
    }

    // height follows the width spec, so the view stays square
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void startAnimation() {
        if (finishing) {
            return;
        }

        // A call made while the loop is running is ignored.
        if (animatorSet != null && animatorSet.isRunning()) {
            return;
        }

        // The set is built in a posted Runnable, so animatorSet and state change only on a later
        // UI-thread pass, not during this call.
        post(new Runnable() {
            @Override
            public void run() {

                AnimatorUpdateHandler animatorUpdateHandler = new AnimatorUpdateHandler() {
                    @Override
                    public void onUpdate(ValueAnimator animation) {

                        // Once cancelAnimation has cleared the set, or a result state has taken
                        // over, a still-running child animator detaches its listeners and cancels
                        // itself instead of overwriting the scale.
                        if (animatorSet == null || state != stateRunning || finishing) {
                            animation.removeAllUpdateListeners();
                            animation.removeAllListeners();
                            animation.cancel();
                            return;
                        }

                        setScaleX((float) animation.getAnimatedValue());
                        setScaleY((float) animation.getAnimatedValue());
                    }
                };

                // One cycle takes 160 + 320 ms to grow from 1 to 1.3 and 50 + 120 ms to shrink
                // back, 650 ms in all. The start delays apply again each time the set restarts.
                ValueAnimator growAnimator = ValueAnimator
                        .ofFloat(1f, maxScale)
                        .setDuration(320);
                growAnimator.setStartDelay(160);
                growAnimator.setInterpolator(new DecelerateInterpolator(1.3f));
                growAnimator.addUpdateListener(animatorUpdateHandler);

                ValueAnimator shrinkAnimator = ValueAnimator
                        .ofFloat(maxScale, 1f)
                        .setDuration(120);
                shrinkAnimator.setInterpolator(new LinearInterpolator());
                shrinkAnimator.setStartDelay(50);
                shrinkAnimator.addUpdateListener(animatorUpdateHandler);

                animatorSet = new AnimatorSet();
                animatorSet.playSequentially(growAnimator, shrinkAnimator);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The loop ends only at a cycle boundary, when the scale is back at 1. If
                        // a result has been set, the outcome is shown 160 ms later; otherwise the
                        // set starts again.
                        if (animatorSet != null && !finishing && state == stateRunning) {
                            if (succeeded != null) {
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (succeeded)
                                            showSuccessState();
                                        else showFailureState();
                                        // finishAction runs right after the result state is
                                        // started, not after its animations end.
                                        if (finishAction != null)
                                            finishAction.run();
                                    }
                                }, 160);
                            } else
                                animatorSet.start();
                        }
                    }
                });

                state = stateRunning;
                invalidate();

                animatorSet.start();
            }
        });
    }

    public void setResult(boolean succeeded, Runnable finishAction) {
        // Only the first call is kept, and later calls with another outcome or action are ignored,
        // even after stop.
        if (this.succeeded == null) {
            this.finishAction = finishAction;
            this.succeeded = succeeded;
        }
    }

    public void stop() {
        // stop leaves succeeded and finishing unchanged. Since finishing is set only when a result
        // state is shown, startAnimation after stop restarts the loop unless that has happened.
        cancelAnimation();
    }

    private void showSuccessState() {
        if (finishing)
            return;

        finishing = true;
        // Cancelling first stops the loop; cancelAnimation sets state to idle, which the next
        // lines then replace with done.
        cancelAnimation();

        state = stateDone;
        invalidate();

        post(new Runnable() {
            @Override
            public void run() {

                animate().alpha(1f).setDuration(200).start();

                // The ring pulses from 1 to 1.3 and back in 220 ms. From 160 ms in, markAnimator
                // grows the marks over 300 ms, overlapping the pulse's last 60 ms.
                ValueAnimator pulseAnimator = ValueAnimator
                        .ofFloat(1f, maxScale, 1f)
                        .setDuration(220);
                pulseAnimator.setInterpolator(new LinearInterpolator());
                pulseAnimator.addUpdateListener(new AnimatorUpdateHandler() {
                    @Override
                    public void onUpdate(ValueAnimator animation) {
                        AntivirusTargetStateView.this.setScaleX((float) animation.getAnimatedValue());
                        AntivirusTargetStateView.this.setScaleY((float) animation.getAnimatedValue());
                    }
                });
                pulseAnimator.start();

                ValueAnimator markAnimator = ValueAnimator.ofFloat(0f, 1f)
                        .setDuration(300);
                markAnimator.setStartDelay(160);
                markAnimator.setInterpolator(new DecelerateInterpolator());
                markAnimator.addUpdateListener(new AnimatorUpdateHandler() {
                    @Override
                    public void onUpdate(ValueAnimator animation) {
                        lineProgress = (float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                markAnimator.start();
            }
        });
    }

    private void showFailureState() {
        if (finishing)
            return;

        finishing = true;

        cancelAnimation();
        state = stateHiding;
        invalidate();

        // The restore animation runs only while the view is still scaled. It starts from the
        // current scale, for example 1.3, and reaches 1 in 160 ms.
        if (getScaleX() != 1f) {
            post(new Runnable() {
                @Override
                public void run() {
                    animate().alpha(1f).setDuration(200).start();

                    ValueAnimator restoreAnimator = ValueAnimator.ofFloat(getScaleX(), 1f).setDuration(160);
                    restoreAnimator.setInterpolator(new LinearInterpolator());
                    restoreAnimator.addUpdateListener(new AnimatorUpdateHandler() {
                        @Override
                        public void onUpdate(ValueAnimator animation) {
                            AntivirusTargetStateView.this.setScaleX((float) animation.getAnimatedValue());
                            AntivirusTargetStateView.this.setScaleY((float) animation.getAnimatedValue());
                        }
                    });
                    restoreAnimator.start();
                }
            });
        } else {
            animate().alpha(1f).setDuration(200).start();
        }
    }

    private void cancelAnimation() {

        // Resetting to idle also makes any surviving child update cancel itself. Listeners are
        // removed before cancel so that onAnimationEnd cannot restart the loop or post the result.
        state = stateIdle;
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        switch (state) {
            case stateIdle:
            case stateRunning:
            case stateHiding:
                canvas.translate(getWidth() / 2, getHeight() / 2);
                paint.setColor(whiteColor);
                // Dividing by the scale keeps the visible stroke constant while the view is
                // scaled: at scale 1.3, a 4 px stroke is drawn as about 3.08 px and scaled back up
                // to 4.
                paint.setStrokeWidth(strokeWidth / getScaleX());
                canvas.drawCircle(0, 0, getWidth() / 2 - paint.getStrokeWidth(), paint);
                break;
            case stateDone:

                canvas.translate(getWidth() / 2, getHeight() / 2);
                paint.setColor(dangerColor);
                paint.setStrokeWidth(strokeWidth / getScaleX());
                canvas.drawCircle(0, 0, getWidth() / 2 - paint.getStrokeWidth(), paint);

                // four short marks pointing inwards, one per quarter turn
                float lineLength = DensityUtil.dp2px(4) * lineProgress;
                for (int i = 0; i < 4; i++) {
                    // Each mark starts on the ring at the bottom of the current rotation and runs
                    // lineLength toward the center. This relies on the view being square, which
                    // onMeasure ensures.
                    canvas.drawLine(0, getHeight() / 2 - paint.getStrokeWidth(),
                            0, getHeight() / 2 - paint.getStrokeWidth() - lineLength,
                            paint);
                    canvas.rotate(90);
                }
                break;
        }

    }
}
