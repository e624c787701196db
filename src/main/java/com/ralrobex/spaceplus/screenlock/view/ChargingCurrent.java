/*
 * Animates by redrawing itself: start sets running and invalidates, each onDraw paints one frame
 * and posts the next, and stop resets the step so the next start begins at the left edge.
 */
package com.ralrobex.spaceplus.screenlock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The charging animation: a bright segment running along the line while started.
 */
public class ChargingCurrent extends View {
    private static final int STEPS = 20;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private int step;

    public ChargingCurrent(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF4CE08A);
    }

    public void start() {
        // The guard keeps a second start from posting another redraw chain on top of the running
        // one.
        if (!running) {
            running = true;
            invalidate();
        }
    }

    public void stop() {
        running = false;
        step = 0;
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) return;
        float w = getWidth();
        float seg = w / 4;
        // The segment is a quarter of the width and slides from fully off the left edge (step 0, x
        // = -seg) to the right edge (step 20, x = w); with w = 400, step 10 gives 500 * 10 / 20 -
        // 100 = 150.
        float x = (w + seg) * step / STEPS - seg;
        canvas.drawRect(x, 0, x + seg, getHeight(), paint);
        // Wraps after step 20, so one sweep takes 21 frames, each at least 50 ms apart.
        step = (step + 1) % (STEPS + 1);
        // The loop goes on only while running; stop makes the next onDraw return early, which ends
        // it.
        postInvalidateDelayed(50);
    }
}
