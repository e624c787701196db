/*
 * Adapter for the single header row: it inflates the header layout as a HeadAnimView, fills it
 * from a HeaderItem on every bind, and hands the stored animation flag, listener and scroll
 * callback to play. The setters must run before the first bind, because only that bind reads them.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.util.adapter.BaseRecyclerAdapter;

/**
 * Binds the result page's header; its entrance animation plays on the first bind only.
 */
public class HeadView extends BaseRecyclerAdapter<HeaderItem, HeadView.Holder> {
    private boolean animEnabled;
    /**
     * Set on the first bind and never cleared, so later rebinds refill the text without replaying
     * the entrance.
     */
    private boolean played;
    private HeadAnimView.AnimListener listener;
    private HeadAnimView.ScrollCallback animCallback;

    public HeadView(String sceneId, String sourcePage) {
    }

    public void setAnimEnabled(boolean animEnabled) {
        this.animEnabled = animEnabled;
    }

    public void setListener(HeadAnimView.AnimListener listener) {
        this.listener = listener;
    }

    public void setAnimCallback(HeadAnimView.ScrollCallback animCallback) {
        this.animCallback = animCallback;
    }

    @Override
    protected Holder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.result_item_header, parent, false));
    }

    @Override
    protected void bindHolder(Holder holder, HeaderItem item, int position) {
        // The cast requires the root of result_item_header to be a HeadAnimView.
        HeadAnimView view = (HeadAnimView) holder.itemView;
        view.bind(item);
        if (!played) {
            played = true;
            view.play(animEnabled, listener, animCallback);
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
