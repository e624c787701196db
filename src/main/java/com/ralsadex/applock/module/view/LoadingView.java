/*
 * A ProgressBar that is indeterminate from construction, so it spins without any progress value
 * being set.
 */
package com.ralsadex.applock.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The spinner shown while the app list loads. */
public class LoadingView extends ProgressBar {
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
