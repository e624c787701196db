/*
 * Builds a horizontal title bar in code: the arrow, a hidden icon and a title are added in that
 * order, so children declared in a layout come after them. Callers show or hide the icon, set its
 * drawable and the title text, and hook the arrow's clicks.
 */
package com.ralsadex.applock.module.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar of the lock screens: a back arrow, the locked app's icon and its title; the views
 * a layout puts inside it follow them.
 */
public class BackView extends LinearLayout {
    private final ImageView backArrow;
    private final ImageView backIcon;
    private final TextView titleView;

    public BackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        backArrow = new ImageView(context);
        backArrow.setImageResource(android.R.drawable.ic_menu_revert);
        addView(backArrow);
        backIcon = new ImageView(context);
        // Hidden until setBackIconVisible shows it, so a bar with no icon leaves no gap between
        // the arrow and the title.
        backIcon.setVisibility(GONE);
        addView(backIcon);
        titleView = new TextView(context);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setTextSize(18);
        // Width 0 with weight 1 makes the title fill whatever width the two images leave.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTitleBackClickedListener(OnClickListener listener) {
        backArrow.setOnClickListener(listener);
    }

    public void setBackIconVisible(int visibility) {
        backIcon.setVisibility(visibility);
    }

    public void setBackIcon(Drawable icon) {
        backIcon.setImageDrawable(icon);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
