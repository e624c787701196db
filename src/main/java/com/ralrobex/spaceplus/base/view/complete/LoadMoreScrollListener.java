/*
 * Subclasses supply onLoadMore and attach the listener to a RecyclerView laid out by the given
 * LinearLayoutManager; the listener remembers the item count at which it last fired.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once the last row shows while scrolling down, once per list length: a list
 * must grow before the next call.
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    private int loadedCount;

    /** itemCount: the rows in the list when it is set up (they count as loaded). */
    public LoadMoreScrollListener(LinearLayoutManager layoutManager, int itemCount) {
        this.layoutManager = layoutManager;
        this.loadedCount = itemCount;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Upward scrolls and purely horizontal ones (dy 0) never trigger a load.
        if (dy <= 0) {
            return;
        }
        int total = layoutManager.getItemCount();
        // Example: built with itemCount 10, a 10-row list never fires; once it grows to 15 and row
        // 14 is visible, loadedCount becomes 15 and onLoadMore runs once until the list grows
        // again.
        if (total > loadedCount && layoutManager.findLastVisibleItemPosition() >= total - 1) {
            loadedCount = total;
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
