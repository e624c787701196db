/*
 * Draws total dots in a centred row, with the dot at current in white and the rest in translucent
 * white; each setter triggers a redraw.
 */
package com.ralrobex.spaceplus.main.viewnew;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots: one per page, the current one filled.
 */
public class CircleImageViewIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int total;
    private int current;

    public CircleImageViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotal(int total) {
        this.total = total;
        invalidate();
    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    public int getCurrent() {
        return current;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each dot gets a 3r slot, where r is half the height, and is drawn with radius 0.8r. For
        // height 20, width 200 and 3 dots: r = 10, the row is 90 wide, and the first centre is
        // (200 - 90)/2 + 15 = 70, then 100 and 130.
        float r = getHeight() / 2f;
        float start = (getWidth() - total * 3 * r) / 2f + 1.5f * r;
        for (int i = 0; i < total; i++) {
            paint.setColor(i == current ? Color.WHITE : 0x66FFFFFF);
            canvas.drawCircle(start + i * 3 * r, r, r * 0.8f, paint);
        }
    }
}
