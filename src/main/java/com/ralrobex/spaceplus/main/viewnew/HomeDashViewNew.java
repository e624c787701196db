/*
 * Shows one grade as both text and ring. show() sets the number and its colour from DashStyle and
 * requests a redraw, in which the arc length follows getGrade(). Two grades are kept: realGrade is
 * the measured one, and fakeGrade, while zero or more, overrides what is drawn and silences
 * setRealGrade's announcements. endFakeGrade() goes back to the real grade and tells the listener
 * that grade is shown and the dash is idle.
 */
package com.ralrobex.spaceplus.main.viewnew;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.spaceplus.main.viewnew.style.DashStyle;

/**
 * The Home dash: the grade as a number inside a ring filled to the grade. A tap hands the grade
 * to the listener; while a fake grade runs (the tap's animation) it shows that instead.
 */
public class HomeDashViewNew extends TextView {

    public interface OnDashClickListener {
        void onDashClick(View v, int grade);

        void onGradeShow(int grade);

        void onDashIdle();
    }

    public DashStyle dashStyle = new DashStyle();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private OnDashClickListener listener;
    /**
     * -1 means unset; taps are ignored until a real grade of 0 or more arrives.
     */
    private int realGrade = -1;
    private int fakeGrade = -1;

    public HomeDashViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        paint.setStyle(Paint.Style.STROKE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && realGrade >= 0) {
                    listener.onDashClick(v, realGrade);
                }
            }
        });
    }

    public void setOnDashClickListener(OnDashClickListener listener) {
        this.listener = listener;
    }

    public int getGrade() {
        return fakeGrade >= 0 ? fakeGrade : realGrade;
    }

    /** The measured grade; its first value and each change are announced to the listener. */
    public void setRealGrade(int grade) {
        boolean changed = grade != realGrade;
        realGrade = grade;
        // While a fake grade runs, a new real grade is stored without being shown or announced;
        // endFakeGrade() shows it later.
        if (fakeGrade < 0) {
            show(grade);
            if (changed && listener != null) {
                listener.onGradeShow(grade);
            }
        }
    }

    public void setFakeGrade(int grade) {
        fakeGrade = grade;
        show(grade);
    }

    public void endFakeGrade() {
        fakeGrade = -1;
        show(realGrade);
        if (listener != null) {
            listener.onGradeShow(realGrade);
            listener.onDashIdle();
        }
    }

    private void show(int grade) {
        setText(grade < 0 ? "" : String.valueOf(grade));
        int color = DashStyle.gradeColors.forGrade(grade).color;
        setTextColor(color);
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = dashStyle.ringWidth;
        // The ring is inset by the stroke width so the stroke stays inside the view.
        ring.set(w, w, getWidth() - w, getHeight() - w);
        paint.setStrokeWidth(w);
        // The arc starts at 135 degrees and spans up to 270: grade 50 sweeps 135 degrees, and -1
        // is clamped to 0 and draws nothing.
        canvas.drawArc(ring, 135, 270f * Math.max(0, getGrade()) / 100f, false, paint);
        super.onDraw(canvas);
    }
}
