/*
 * Holds one horizontal LinearLayout inside the scroll view and adds a TextView to it for each path
 * segment. The click listener is remembered so tabs added later receive it too. The current
 * position only affects colors and scrolling when notifyDataSetChanged runs, so the needed order
 * is: add the tabs, set the position, then call notifyDataSetChanged.
 */
package com.ralrobex.spaceplus.junk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.spaceplus.junk.R;

/**
 * Breadcrumb tabs of a folder path, scrolled sideways. Each tab carries its path as its tag, and
 * the click listener set on this view is the one each tab calls.
 */
public class FilePathTab extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    /**
     * Kept so that addTextTab can attach it to tabs created after setOnClickListener was called.
     */
    private OnClickListener tabClickListener;
    private boolean shouldExpand = false;
    private int currentPosition = 0;

    public FilePathTab(Context context) {
        this(context, null);
    }

    public FilePathTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Overridden so clicks go to the tabs, not to the scroll view itself; the listener is applied
     * to the existing tabs and stored for new ones.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        tabClickListener = listener;
        for (int i = 0; i < getTabCount(); i++) {
            tabsContainer.getChildAt(i).setOnClickListener(listener);
        }
    }

    /** When true, tabs share the width equally instead of wrapping their text. */
    public void setShouldExpand(boolean shouldExpand) {
        // Read only when a tab is added, so tabs already present keep their width mode.
        this.shouldExpand = shouldExpand;
    }

    public void removeAllTabs() {
        tabsContainer.removeAllViews();
        currentPosition = 0;
    }

    public void addTextTab(int position, String text, String path) {
        TextView tab = new TextView(getContext());
        // The "> " prefix depends on the position argument: position 0 with "sdcard" shows
        // "sdcard", and position 1 with "DCIM" shows "> DCIM".
        tab.setText(position == 0 ? text : "> " + text);
        tab.setTag(path);
        tab.setGravity(Gravity.CENTER_VERTICAL);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 8 dp converted to pixels: at density 2.0 the padding is 16 px on each side.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, 0, padding, 0);
        tab.setOnClickListener(tabClickListener);
        LinearLayout.LayoutParams params = shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Position is clamped to the child count, so asking for position 5 while two tabs exist
        // appends at index 2.
        tabsContainer.addView(tab, Math.min(position, tabsContainer.getChildCount()), params);
    }

    public int getTabCount() {
        return tabsContainer.getChildCount();
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    /** Marks the current tab and scrolls it into view. */
    public void notifyDataSetChanged() {
        int normal = getResources().getColor(R.color.junk_file_path_tab_text);
        int current = getResources().getColor(R.color.junk_file_path_tab_current_text);
        for (int i = 0; i < getTabCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == currentPosition ? current : normal);
        }
        // getChildAt returns null when currentPosition is past the last tab, and then no scroll is
        // posted.
        final View tab = tabsContainer.getChildAt(currentPosition);
        if (tab != null) {
            // Posted so it runs after the pending layout pass; a tab that was just added has no
            // laid-out left edge yet.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft(), 0);
                }
            });
        }
    }
}
