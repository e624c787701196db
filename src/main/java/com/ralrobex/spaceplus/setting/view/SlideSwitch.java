/*
 * Draws a pill-shaped on/off switch whose state lives in open. Taps go through performClick: when
 * slideable, it flips the state and reports the new state to the listener before the normal click
 * handling runs. setState changes the state and redraws without calling the listener, so code can
 * set the switch silently. onDraw paints the track in the open or close color and a white knob at
 * the matching end.
 */
package com.ralrobex.spaceplus.setting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关: a tap toggles it while it is slideable and tells the SlideListener; when not slideable a tap
 * only reaches the click listener, and the state changes through setState.
 */
public class SlideSwitch extends View {
    public interface SlideListener {
        void onOpen();

        void onClose();
    }

    private boolean open;
    private boolean slideable = true;
    private SlideListener listener;
    private int openColor = 0xFF4CAF50;
    private int closeColor = 0xFFBDBDBD;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so that taps reach performClick.
        setClickable(true);
    }

    /**
     * Redraws but never calls the SlideListener, so it is the way to set the state from code.
     */
    public void setState(boolean open) {
        this.open = open;
        invalidate();
    }

    public boolean getState() {
        return open;
    }

    public boolean isOpen() {
        return open;
    }

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    public void setCloseBackgroundColor(int color) {
        closeColor = color;
        invalidate();
    }

    @Override
    public boolean performClick() {
        if (slideable) {
            // The state is flipped first, so open already holds the new value when the listener is
            // chosen below.
            setState(!open);
            if (listener != null) {
                if (open) {
                    listener.onOpen();
                } else {
                    listener.onClose();
                }
            }
        }
        // Runs in both cases, so a click listener fires whether or not the state changed.
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is half the height, so both track ends are full semicircles; e.g. h 40 gives r 20 and
        // a knob of radius 16 centred 20 px from the chosen end.
        float h = getHeight(), w = getWidth(), r = h / 2f;
        rect.set(0, 0, w, h);
        paint.setColor(open ? openColor : closeColor);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(open ? w - r : r, r, r * 0.8f, paint);
    }
}
