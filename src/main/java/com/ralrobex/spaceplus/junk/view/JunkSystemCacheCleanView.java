/*
 * Overlay that shows a formatted size and keeps one timeout on a main-looper Handler.
 * setOnViewListener records the start time and arms the timeout, getDelayMillis reports how much
 * of the minimum showing time is left, and startCleanEndAnim cancels the timeout and animates the
 * size from totalJunkSize down to zero. setTotalJunkSize must come before startCleanEndAnim,
 * because the animation scales that stored value.
 */
package com.ralrobex.spaceplus.junk.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.spaceplus.junk.R;
import com.ralrobex.spaceplus.util.SizeFormatter;

/**
 * The overlay shown while the system cache is cleaned: the size being cleaned, counting down to
 * zero when the clean ends. If no result comes within TIMEOUT_MILLIS of setting the listener,
 * its onTimeOut runs.
 */
public class JunkSystemCacheCleanView extends FrameLayout {

    public interface OnViewListener {
        void onTimeOut();
    }

    static final long TIMEOUT_MILLIS = 40000L;
    /** The overlay stays up at least this long, so the clean can be seen. */
    static final long MIN_SHOW_MILLIS = 2000L;

    private final TextView sizeView;
    private OnViewListener listener;
    private long totalJunkSize;
    /**
     * -1 means the listener was never set, which makes getDelayMillis return 0.
     */
    private long shownAt = -1;
    /**
     * Bound to the main looper, so onTimeOut runs on the UI thread whichever thread armed the
     * timeout.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTimeOut();
            }
        }
    };

    public JunkSystemCacheCleanView(Context context, Drawable navigationIcon) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.junk_view_syscache_clean, this, true);
        ((ImageView) findViewById(R.id.syscache_clean_back)).setImageDrawable(navigationIcon);
        sizeView = (TextView) findViewById(R.id.syscache_clean_size);
    }

    public void setTotalJunkSize(long size) {
        totalJunkSize = size;
        showSize(size);
    }

    /** The clean starts with this: the timeout runs from now. */
    public void setOnViewListener(OnViewListener listener) {
        this.listener = listener;
        shownAt = SystemClock.uptimeMillis();
        // Cancelling first means a second call restarts the 40 s wait instead of leaving two
        // timeouts pending.
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, TIMEOUT_MILLIS);
    }

    /** How long to wait before the result: the rest of the minimum showing time. */
    public long getDelayMillis() {
        if (shownAt < 0) {
            return 0L;
        }
        // Shown at 1000 ms and asked at 1500 ms: 2000 - 500 = 1500 ms left. Asked at 4000 ms, the
        // negative result is clamped to 0.
        return Math.max(0L, MIN_SHOW_MILLIS - (SystemClock.uptimeMillis() - shownAt));
    }

    /** Ends the timeout and counts the size down to zero over the duration. */
    public void startCleanEndAnim(long duration) {
        // Keeps onTimeOut from firing after the clean has already ended.
        handler.removeCallbacks(timeoutRunnable);
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fraction runs from 1 to 0, so with 100 MB in total the value 0.25 shows 25
                // MB; the cast drops fractions of a byte.
                showSize((long) (totalJunkSize * (Float) animation.getAnimatedValue()));
            }
        });
        animator.start();
    }

    private void showSize(long size) {
        String[] text = new String[2];
        SizeFormatter.formatSize(size, text);
        // SizeFormatter fills both slots of the array, and they are joined with nothing between
        // them.
        sizeView.setText(text[0] + text[1]);
    }
}
