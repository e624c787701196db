/*
 * Binds the footer row from a FooterItem: its text, a spinner while loading, an optional
 * background, and a tap that goes to the load-more listener. The holder caches the two child
 * views, so binding does no view lookups.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.util.adapter.BaseRecyclerAdapter;

/**
 * Binds the news feed's footer: its text, a spinner while loading; a tap (when not loading) asks
 * for more news.
 */
public class FooterView extends BaseRecyclerAdapter<FooterItem, FooterView.Holder> {
    private View.OnClickListener loadMoreClickListener;

    /**
     * Both arguments are accepted and not used.
     */
    public FooterView(String sceneId, String sourcePage) {
    }

    /**
     * May stay null; taps are then ignored.
     */
    public void setOnLoadMoreClickListener(View.OnClickListener listener) {
        this.loadMoreClickListener = listener;
    }

    @Override
    protected Holder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.result_item_footer, parent, false));
    }

    @Override
    protected void bindHolder(Holder holder, final FooterItem item, int position) {
        holder.textView.setText(item.getText());
        holder.progressBar.setVisibility(item.isLoading ? View.VISIBLE : View.GONE);
        // With colour 0 the background is left as it is, so a recycled row keeps whatever
        // background it had before.
        if (item.getBgColorRes() != 0) {
            holder.itemView.setBackgroundResource(item.getBgColorRes());
        }
        // A fresh listener on each bind captures the current item, so taps read the item's
        // isLoading as it is at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is forwarded only when the item is not loading and a listener is set,
                // which keeps repeated taps from starting overlapping loads.
                if (!item.isLoading && loadMoreClickListener != null) {
                    loadMoreClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Looks up the text and the progress bar once per inflated row.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView textView;
        final ProgressBar progressBar;

        Holder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.result_tv_footer);
            progressBar = itemView.findViewById(R.id.result_pb_footer);
        }
    }
}
