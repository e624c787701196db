/*
 * Measures like a FrameLayout, then forces a 1.9:1 box. The side that is too long for the ratio is
 * cut down, the children are measured again at that exact size, and the choice is stored in
 * fillsWidth. onLayout then reports the stored choice, so the listener always reflects the latest
 * measure pass.
 */
package com.ralsadex.applock.module.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Ad frame that keeps a 1.9:1 width-to-height ratio and tells a listener which side the ratio was
 * fitted to.
 */
public class AdverContainer extends FrameLayout {

    private HeightNotEnoughListener heightListener;
    /**
     * Written in onMeasure and read in onLayout; it is true when the height was derived from the
     * width.
     */
    private boolean fillsWidth;

    public AdverContainer(Context context) {
        super(context);
    }

    public AdverContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdverContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdverContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public HeightNotEnoughListener getHeightNotEnoughListener() {
        return heightListener;
    }

    public void setHeightNotEnoughListener(HeightNotEnoughListener listener) {
        this.heightListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass uses the parent's specs, and the second pass below replaces its sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // These minimums matter only for a side that is UNSPECIFIED, through resolveDimension.
        final int naturalWidth = getSuggestedMinimumWidth();
        final int naturalHeight = getSuggestedMinimumHeight();

        int measuredWidth = resolveDimension(widthMeasureSpec,
                naturalWidth);
        int measuredHeight = resolveDimension(heightMeasureSpec,
                naturalHeight);

        // Example: 1080x1000 gives 1.08, so height becomes 1080 / 1.9 = 568. 1900x500 gives 3.8,
        // so width becomes 950. An unspecified height (a scroll view or list) follows the width.
        float ratio = measuredWidth / (float) measuredHeight;

        // Keep the width-to-height ratio at 1.9
        if (ratio > 1.9F && View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            // A measured height of 0 also lands here: the ratio is infinite, so the width becomes
            // 0 as well.
            fillsWidth = false;
            // The int cast truncates, so a height of 333 gives 632.7 and then 632.
            measuredWidth = (int) (measuredHeight * 1.9);
        } else {
            // A size of 0 by 0 gives a NaN ratio, which fails the test above and arrives here with
            // a height of 0.
            fillsWidth = true;
            measuredHeight = (int) (measuredWidth / 1.9);
        }

        // The children are measured again at the fitted size, so they stay inside the frame.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY));
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Returns the spec size for EXACTLY and AT_MOST (never more than the parent allows), and
     * desired when UNSPECIFIED.
     */
    private int resolveDimension(int spec, int desired) {
        // Because desired is ignored for AT_MOST, a wrap_content frame takes all the room offered;
        // for example, AT_MOST 1080 with desired 0 gives 1080.
        int result = desired;
        int specSize = View.MeasureSpec.getSize(spec);
        switch (View.MeasureSpec.getMode(spec)) {
            case View.MeasureSpec.AT_MOST:
                result = specSize;
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
            case View.MeasureSpec.EXACTLY:
            default:
                result = specSize;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Called on every layout pass with the result of the latest measure. The flag is true when
        // the full width was kept.
        if (heightListener != null) {
            heightListener.onShowStateChanged(fillsWidth);
        }
    }

    /**
     * The argument is false when the height limited the box and the width was cut to the height
     * times 1.9.
     */
    public interface HeightNotEnoughListener {
        void onShowStateChanged(boolean fullWidth);
    }
}
