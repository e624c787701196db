/*
 * Wraps a content view and a WindowManager with its layout parameters. Both arrive as Object and
 * are cast here, so every subclass built by reflection shares one constructor signature. The added
 * flag tracks whether the view is attached, and finished records a finish call; onStart clears
 * finished and attaches, and finish sets it and detaches.
 */
package com.ralsadex.applockpubliclibrary.library.module.unlock.control.library;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * An unlock window: a view shown over other apps through the WindowManager, with an
 * activity-like life cycle (onCreate, onStart, finish).
 */
public abstract class XWindowImpl {
    protected final Context mContext;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    private View contentView;
    private boolean added;
    private boolean finished;

    public XWindowImpl(Context context, Object window, Object params) {
        mContext = context;
        // The casts throw ClassCastException at construction if the arguments have other types.
        windowManager = (WindowManager) window;
        layoutParams = (WindowManager.LayoutParams) params;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /** Shows the window (again) for the app named in data. */
    public void onStart(Bundle data) {
        finished = false;
        // Without a content view nothing is attached and isShowing stays false. A subclass must
        // call setContentView before this runs for anything to appear.
        if (!added && contentView != null) {
            windowManager.addView(contentView, layoutParams);
            added = true;
        }
    }

    public void finish() {
        finished = true;
        // The added flag keeps repeated finish or onStart calls from removing or adding the view
        // twice; WindowManager rejects adding a view it already holds.
        if (added) {
            windowManager.removeView(contentView);
            added = false;
        }
    }

    public boolean isFinish() {
        return finished;
    }

    public boolean isShowing() {
        return added;
    }

    public boolean setRootViewStatusBarPadding() {
        return false;
    }

    public void setContentView(int layoutId) {
        // Inflated without a parent, so the window's LayoutParams size the root view.
        contentView = LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    public View findViewById(int id) {
        // Valid only after setContentView. Before that, contentView is null and this throws
        // NullPointerException.
        return contentView.findViewById(id);
    }

    public Context getApplicationContext() {
        return mContext.getApplicationContext();
    }
}
