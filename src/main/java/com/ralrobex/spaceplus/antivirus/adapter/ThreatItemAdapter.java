/*
 * Binds ThreatItem rows with IgnoreItemAdapter's layout, holder and bindInfo, always as
 * scan-result rows with a clear label. Both buttons report to ThreatItemListener with the item
 * captured at bind time and the holder's adapter position read at click time, so the item stays
 * correct even if its position has shifted.
 */
package com.ralrobex.spaceplus.antivirus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrobex.spaceplus.antivirus.R;
import com.ralrobex.spaceplus.antivirus.bean.ThreatItem;
import com.ralrobex.spaceplus.util.adapter.BaseRecyclerAdapter;

/**
 * Risky app rows of the scan result, with ignore and clear buttons.
 */
public class ThreatItemAdapter extends BaseRecyclerAdapter<ThreatItem, IgnoreItemAdapter.ViewHolder> {
    private final Activity activity;
    private ThreatItemListener listener;

    public ThreatItemAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItemListener(ThreatItemListener listener) {
        this.listener = listener;
    }

    public interface ThreatItemListener {
        void onIgnore(ThreatItem data, int position);

        void onClear(ThreatItem data, int position);
    }

    @Override
    protected IgnoreItemAdapter.ViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        return new IgnoreItemAdapter.ViewHolder(inflater.inflate(R.layout.antivirus_item_app, parent, false));
    }

    @Override
    protected void bindHolder(final IgnoreItemAdapter.ViewHolder holder, final ThreatItem item, int position) {
        // Fills name, threat and icon, falling back to the danger icon when the app's icon cannot
        // be loaded.
        IgnoreItemAdapter.bindInfo(activity, holder, item.info);
        holder.clearButton.setText(R.string.antivirus_clear);
        // The listener is read at click time, so setItemListener after binding still takes effect,
        // and clicks with no listener are dropped.
        holder.ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onIgnore(item, holder.getAdapterPosition());
            }
        });
        holder.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClear(item, holder.getAdapterPosition());
            }
        });
    }
}
