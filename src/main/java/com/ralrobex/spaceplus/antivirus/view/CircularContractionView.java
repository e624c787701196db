/*
 * Reveals a bitmap through a circle, centred on a given point, that shrinks from covering the
 * whole view down to radiusPadding, and then fills that last circle with fillColor.
 * setContractionParams stores the inputs, and start runs a 0 to 1 animator whose value drives
 * onDraw and whose end runs the caller's action. reset returns the view to idle, where nothing of
 * the bitmap is drawn.
 */
package com.ralrobex.spaceplus.antivirus.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.ralrobex.spaceplus.antivirus.util.AnimatorUpdateHandler;

public class CircularContractionView extends View {

    private float progress = 0;
    private Bitmap bitmap;
    private Point center;
    private int radiusPadding;
    private int fillColor;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int duration;
    private ValueAnimator animator;
    private Runnable endAction;
    private Interpolator interpolator;
    private boolean idle = true;
    private Path clipPath = new Path();
    private boolean filled = false;

    public CircularContractionView(Context context) {
        this(context, null);
    }

    public CircularContractionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularContractionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Rendering goes through a software layer, and onDraw relies on canvas.clipPath.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Must be called before start. duration goes straight to setDuration, where a negative value
     * throws, and a non-null bitmap with a null center throws in onDraw.
     */
    public void setContractionParams(Bitmap bitmap, Point center, int radiusPadding,
                                     int fillColor, int duration, Interpolator interpolator) {
        this.bitmap = bitmap;
        this.center = center;
        this.radiusPadding = radiusPadding;
        this.fillColor = fillColor;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    public void start(Runnable endAction) {

        this.endAction = endAction;

        // Listeners are removed before cancel because cancel still calls onAnimationEnd. That
        // listener reads the endAction field, already replaced above, so it would set filled and
        // run the new action early.
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
        }

        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        animator.setInterpolator(this.interpolator == null ? new LinearInterpolator() : this.interpolator);
        animator.addUpdateListener(new AnimatorUpdateHandler() {
            @Override
            public void onUpdate(ValueAnimator animation) {

                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // filled keeps the final circle painted with fillColor until start or reset clears
                // it.
                filled = true;
                invalidate();

                if (CircularContractionView.this.endAction != null)
                    CircularContractionView.this.endAction.run();
            }
        });

        idle = false;
        filled = false;
        animator.start();
    }

    public void reset() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
        }

        progress = 0f;
        idle = true;
        filled = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null && !idle) {
            // the clip circle shrinks from the view's diagonal down to radiusPadding
            int radius = (int) Math.sqrt(getWidth() * getWidth() + getHeight() * getHeight());
            clipPath.reset();
            // The diagonal is the largest distance between two points of the view, so a circle of
            // that radius around any center inside the view covers all of it. For example, a 300
            // by 400 view gives 500; at progress 0.5 with radiusPadding 20 the clip radius is 270,
            // and at progress 1 it is 20.
            clipPath.addCircle(center.x, center.y, radius * (1f - progress) + radiusPadding, Path.Direction.CCW);
            canvas.clipPath(clipPath);
            canvas.drawBitmap(bitmap, 0, 0, null);

            if (filled) {
                paint.setColor(fillColor);
                canvas.drawColor(fillColor);
            }

        } else super.onDraw(canvas);
    }
}
