/*
 * A RecyclerView that installs a vertical LinearLayoutManager when it is inflated, so layouts
 * using it need no layout manager set in code.
 */
package com.ralsadex.applock.module.launch.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** A vertical list. */
public class LinearRecyclerView extends RecyclerView {
    public LinearRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }
}
