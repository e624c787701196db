/*
 * Turns left and right swipes on the lock page list into NotifyAdapter.removeItem calls. Dragging
 * is disabled, and onMove refuses every move.
 */
package com.ralrobex.spaceplus.screenlock.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * A sideways swipe removes the notification from the lock page list.
 */
public class NotifyItemTouchCallback extends ItemTouchHelper.SimpleCallback {
    private final NotifyAdapter adapter;

    public NotifyItemTouchCallback(NotifyAdapter adapter) {
        // Passing 0 drag directions enables swipes only.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position may be -1 for a detached holder, and removeItem ignores it.
        adapter.removeItem(viewHolder.getAdapterPosition());
    }
}
