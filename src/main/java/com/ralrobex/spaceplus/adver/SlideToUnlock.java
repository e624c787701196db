/*
 * Draws a pill-shaped track with a centred label and a round knob as tall as the view, and tracks
 * one drag. The knob follows the finger between 0 and width minus height, and releasing at the far
 * end fires performClick, so a normal OnClickListener receives the unlock. Any release or cancel
 * puts the knob back at 0.
 */
package com.ralrobex.spaceplus.adver;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * "Slide to open" bar of an ad card (card animations 4 and 5): the user drags the knob to the
 * right end, which counts as a click on the bar; letting go earlier puts the knob back.
 */
public class SlideToUnlock extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knob = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence textString = "";
    private float knobX;
    private boolean dragging;

    public SlideToUnlock(Context context) {
        this(context, null);
    }

    public SlideToUnlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(0xFF3D7BF7);
        knob.setColor(0xFFFFFFFF);
        text.setColor(0xFFFFFFFF);
        text.setTextAlign(Paint.Align.CENTER);
        // 14 scaled pixels, so the label follows the user's font size setting.
        text.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextString(CharSequence textString) {
        this.textString = textString == null ? "" : textString;
        invalidate();
    }

    public CharSequence getTextString() {
        return textString;
    }

    private float knobSize() {
        return getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The largest left edge the knob can have; with width 300 and height 60 it is 240.
        float max = getWidth() - knobSize();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag only starts on a touch at or left of the knob's right edge, which, with
                // the knob at rest, means the first height's worth of pixels.
                dragging = event.getX() <= knobX + knobSize();
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Centres the knob on the finger and clamps it. A finger at x 290 in a 300 by
                    // 60 bar gives min(240, 260) = 240, the end.
                    knobX = Math.max(0, Math.min(max, event.getX() - knobSize() / 2));
                    invalidate();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a drag that reached max counts, and a cancel never clicks, though both
                // reset the knob.
                boolean done = dragging && knobX >= max;
                dragging = false;
                knobX = 0;
                invalidate();
                if (done && event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), h), h / 2, h / 2, track);
        canvas.drawText(textString.toString(), getWidth() / 2f, h / 2 - (text.descent() + text.ascent()) / 2, text);
        // The radius is half the height less 4 px, so the knob sits inside the track.
        canvas.drawCircle(knobX + h / 2, h / 2, h / 2 - 4, knob);
    }
}
