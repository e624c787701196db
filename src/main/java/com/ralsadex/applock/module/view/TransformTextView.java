/*
 * A TextView whose width is set from outside: setTransform places its layout width between a 40 dp
 * circle and the full button width, and setCircle turns on a progress ring drawn over the text.
 * setTransform casts the layout params, so the view must sit in a RelativeLayout.
 */
package com.ralsadex.applock.module.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.applock.R;
import com.ralsadex.applock.utils.DisplayUtils;

/**
 * The fingerprint card's button text. It shrinks from the full button to a circle
 * (setTransform: 1 full, 0 circle) and can draw a ring around itself (setCircle).
 */
public class TransformTextView extends TextView {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int fullWidth;
    private final int circleWidth;
    private boolean circle;
    private float ringProgress;

    public TransformTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fullWidth = getResources().getDimensionPixelOffset(R.dimen.finger_print_enable_btn_width);
        circleWidth = DisplayUtils.dp2px(40.0F);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(DisplayUtils.dp2px(2.0F));
        ringPaint.setColor(0xFF2196F3);
    }

    public int getCircleWidth() {
        return circleWidth;
    }

    /** Width between the circle (0) and the full button (1), at the given left margin. */
    public void setTransform(float value, int leftMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        // Linear interpolation: with fullWidth 300 and circleWidth 120, value 0.5 gives 120 + 90 =
        // 210 px.
        params.width = circleWidth + (int) ((fullWidth - circleWidth) * value);
        params.leftMargin = leftMargin;
        setLayoutParams(params);
    }

    /** Shows the ring; value 1 draws none of it, 0 all of it. */
    public void setCircle(boolean isCircle, float value) {
        circle = isCircle;
        // Inverted, so value 0.25 sweeps 75% of the ring, which is 270 degrees.
        ringProgress = 1 - value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (circle) {
            // Insetting the oval by the stroke width keeps the ring inside the view's bounds.
            float inset = ringPaint.getStrokeWidth();
            // The arc starts at -90 degrees, the top, and sweeps clockwise by the progress share
            // of 360.
            canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90, 360 * ringProgress, false, ringPaint);
        }
    }
}
