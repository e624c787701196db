/*
 * Draws the text and then a filled rectangle over its right-hand part, whose left edge follows a
 * progress value: at 1 the rectangle spans the whole width, at 0 it has no width, and setProgress
 * redraws it.
 */
package com.ralsadex.applock.module.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralsadex.applock.R;

/**
 * The walk text view
 */
public class WalkTextView extends TextView {

  private RectF bounds;
  private Paint paint;
  private float progress;

  public WalkTextView(Context context) {
    super(context);
    initPaint();
  }

  public WalkTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint();
  }

  public WalkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaint();
  }

  private void initPaint() {
    progress = 1;
    paint = new Paint();
    paint.setColor(getResources().getColor(R.color.card_bg_blue));
    bounds = new RectF();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The left edge is (1 - progress) * width, so with width 200 and progress 0.25 the rectangle
    // covers 150 to 200; recomputing here keeps that fraction after a new size.
    bounds.set((1 - progress) * getMeasuredWidth(), 0, getMeasuredWidth(), getMeasuredHeight());
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.drawRect(bounds, paint);
  }

  /**
   * Set the progress
   *
   * @param aProgress the progress, from 0 to 1
   */
  public void setProgress(float aProgress) {
    progress = aProgress;
    // Uses the laid-out height, which is 0 before the first layout; the next onMeasure resets it
    // from the measured height.
    bounds.set((1 - progress) * getMeasuredWidth(), 0, getMeasuredWidth(), getHeight());
    invalidate();
  }
}
