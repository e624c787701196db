/*
 * Extends the multi-type adapter only with attach-time effects; items and binding stay with
 * MultiTypeAdapter.
 */
package com.ralrobex.spaceplus.antivirus.adapter;

import android.support.v7.widget.RecyclerView;

import com.ralrobex.spaceplus.util.multitype.MultiTypeAdapter;

import java.util.List;

/**
 * The antivirus pages' list adapter. The result header plays its intro once it is attached. With
 * an entry delay, each row fades in that many ms after it is attached.
 */
public class AntivirusCardAdapter extends MultiTypeAdapter {
    private final long entryDelay;

    public AntivirusCardAdapter(List items) {
        this(items, 0L);
    }

    public AntivirusCardAdapter(List items, long entryDelay) {
        super(items);
        this.entryDelay = entryDelay;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Runs on every attach, including when a header that scrolled off screen comes back.
        if (holder instanceof ResultHeaderAdapter.HeaderViewHolder) {
            ((ResultHeaderAdapter.HeaderViewHolder) holder).playIntroAnimation();
        }
        // With a delay of 100 the row turns invisible on attach and fades to full over 200 ms,
        // starting 100 ms later. The delay counts from each row's own attach, not from its
        // position.
        if (entryDelay > 0 && holder.itemView.getAlpha() > 0f) {
            holder.itemView.setAlpha(0f);
            holder.itemView.animate().alpha(1f).setStartDelay(entryDelay).setDuration(200).start();
        }
    }
}
