/*
 * Draws a battery gauge. setProgress clamps the charge and asks for a redraw. onDraw strokes a
 * white frame inset 2 px, then fills a green bar from the left whose width is that share of the
 * inner width.
 */
package com.ralrobex.spaceplus.screenlock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery outline filled to the charge level in percent.
 */
public class ElectricityView extends View {
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public ElectricityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(4);
        outline.setColor(Color.WHITE);
        fill.setColor(0xFF4CE08A);
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped, so 150 draws a full bar and -5 an empty one.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        canvas.drawRect(2, 2, w - 2, h - 2, outline);
        // The inner area starts 4 px in. For a view 208 px wide at 50, the bar ends at 4 + 200 *
        // 0.5 = 104.
        canvas.drawRect(4, 4, 4 + (w - 8) * progress / 100f, h - 4, fill);
    }
}
