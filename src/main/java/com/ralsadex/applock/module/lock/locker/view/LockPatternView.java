/*
 * Touch-driven 3x3 pattern input. A press clears the last pattern and starts a new one. Each touch
 * point that lands inside an unused cell appends that cell and notifies the listener. Lifting the
 * finger hands the listener a copy of the finished pattern. The pattern, the selected flags and
 * the display mode persist after the finger lifts until the next press or clearPattern(). onDraw
 * reads all of them to paint the circles and the connecting trail.
 */
package com.ralsadex.applock.module.lock.locker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 pattern grid. A stroke over the cells makes a pattern (cells in the order touched, each
 * at most once); the listener hears its start, each added cell and the finished pattern. In
 * stealth mode the trail is not drawn.
 */
public class LockPatternView extends View {

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<PatternCell> pattern);

        void onPatternDetected(List<PatternCell> pattern);
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    /** One cell of the grid. */
    public static class PatternCell {
        /**
         * Zero-based row and column, each from 0 to 2.
         */
        public final int row;
        public final int column;

        public PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    private static final int DEFAULT_COLOR = 0xFFFFFFFF;
    private static final int WRONG_COLOR = 0xFFF44336;

    private final List<PatternCell> pattern = new ArrayList<>();
    /**
     * Mirrors the cells in the pattern; hitCell skips cells marked here, so no cell enters the
     * pattern twice.
     */
    private final boolean[][] selected = new boolean[3][3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean stealthMode;
    private int color = DEFAULT_COLOR;
    /**
     * Last touch position; onDraw uses it to draw the line from the last cell to the finger while
     * a stroke is in progress.
     */
    private float touchX;
    private float touchY;
    /**
     * True between touch-down and touch-up or cancel; it controls only the trailing line to the
     * finger.
     */
    private boolean inProgress;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(8);
    }

    /** The pattern as the cells' indexes (row * 3 + column), e.g. "0124". */
    public static String patternToString(List<PatternCell> cells) {
        StringBuilder sb = new StringBuilder();
        for (PatternCell cell : cells) {
            // Each index is a single digit from 0 to 8, so the string has one character per cell;
            // row 1 column 1 gives 4.
            sb.append(cell.row * 3 + cell.column);
        }
        return sb.toString();
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /** The colour of the grid, or null for the default one. */
    public void setPatternTheme(Integer themeColor) {
        color = themeColor == null ? DEFAULT_COLOR : themeColor;
        invalidate();
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        // Clearing also ends the red Wrong display, so a new stroke always starts in the normal
        // colour.
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    public boolean isInStealthMode() {
        return stealthMode;
    }

    public boolean isStealthMode() {
        return stealthMode;
    }

    public void setInStealthMode(boolean stealth) {
        stealthMode = stealth;
        invalidate();
    }

    private float cellCenterX(int column) {
        // Splits the width into thirds and takes each third's middle: at width 600, columns 0, 1
        // and 2 centre at 100, 300 and 500.
        return getWidth() * (column * 2 + 1) / 6f;
    }

    private float cellCenterY(int row) {
        return getHeight() * (row * 2 + 1) / 6f;
    }

    private PatternCell hitCell(float x, float y) {
        // Half-size of the square hit area around each centre: at 600x600 it is 75, a 150-px
        // square per cell with 50 px of dead space between neighbouring cells.
        float hit = Math.min(getWidth(), getHeight()) / 8f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Only the cell under the current touch point is tested, so a cell crossed between
                // two move events without a sampled point in it is not added.
                if (!selected[row][column] && Math.abs(x - cellCenterX(column)) < hit
                        && Math.abs(y - cellCenterY(row)) < hit) {
                    return new PatternCell(row, column);
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view consumes no touches, so a stroke cannot start.
        if (!isEnabled()) {
            return false;
        }
        // Recorded before the switch so addHit and onDraw both see this event's position.
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touch-down wipes the previous pattern, so the listener's earlier list and the
                // red Wrong state are discarded here.
                clearPattern();
                inProgress = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                addHit();
                // Returning true for the press keeps the move and up events coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                addHit();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                inProgress = false;
                // A stroke that touched no cell counts as cleared, not as a pattern.
                if (pattern.isEmpty()) {
                    if (listener != null) {
                        listener.onPatternCleared();
                    }
                } else if (listener != null) {
                    // A copy is passed, so the listener can keep the list after the next press
                    // clears the view's own pattern.
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                // A cancelled gesture discards the partial pattern and reports it as cleared,
                // never as detected.
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    private void addHit() {
        PatternCell cell = hitCell(touchX, touchY);
        if (cell != null) {
            selected[cell.row][cell.column] = true;
            pattern.add(cell);
            if (listener != null) {
                // The listener gets a copy of the whole pattern so far, not just the new cell.
                listener.onPatternCellAdded(new ArrayList<>(pattern));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At 600x600 the circles have a radius of 37.5 px.
        float radius = Math.min(getWidth(), getHeight()) / 16f;
        int trailColor = displayMode == DisplayMode.Wrong ? WRONG_COLOR : color;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // In stealth mode, selected cells are drawn like unselected ones, so the display
                // gives nothing away.
                boolean shown = selected[row][column] && !stealthMode;
                paint.setColor(shown ? trailColor : color);
                paint.setStyle(shown ? Paint.Style.FILL : Paint.Style.STROKE);
                canvas.drawCircle(cellCenterX(column), cellCenterY(row), radius, paint);
            }
        }
        // Stealth mode and an empty pattern both skip the trail; the circles are already drawn.
        if (stealthMode || pattern.isEmpty()) {
            return;
        }
        paint.setColor(trailColor);
        for (int i = 1; i < pattern.size(); i++) {
            PatternCell a = pattern.get(i - 1);
            PatternCell b = pattern.get(i);
            canvas.drawLine(cellCenterX(a.column), cellCenterY(a.row), cellCenterX(b.column), cellCenterY(b.row), paint);
        }
        if (inProgress) {
            PatternCell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(cellCenterX(last.column), cellCenterY(last.row), touchX, touchY, paint);
        }
    }
}
