/*
 * Binds each IgnoreItem into the shared app row layout and routes its buttons to an
 * ItemClickListener according to headerType. Text and button visibility are fixed at bind time,
 * while the listener and headerType are read again on each click. The position passed on is the
 * holder's adapter position at that moment. bindInfo and ViewHolder are reused by
 * ThreatItemAdapter for the same layout.
 */
package com.ralrobex.spaceplus.antivirus.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.spaceplus.antivirus.R;
import com.ralrobex.spaceplus.antivirus.bean.IgnoreItem;
import com.ralrobex.spaceplus.antivirus.sdkwrapper.AntiVirusInfo;
import com.ralrobex.spaceplus.util.adapter.BaseRecyclerAdapter;

/**
 * Infected app rows. Header type 0 (scan result): ignore and clear buttons. Any other type (the
 * ignore list): the row opens the app, its button takes it off the list.
 */
public class IgnoreItemAdapter extends BaseRecyclerAdapter<IgnoreItem, IgnoreItemAdapter.ViewHolder> {
    private final Activity activity;
    /**
     * Defaults to 1, so a new adapter behaves as the ignore list until setHeaderType(0). Set it
     * before items are bound, since rows already bound keep their old button text and visibility.
     */
    private int headerType = 1;
    private ItemClickListener listener;

    public IgnoreItemAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setHeaderType(int headerType) {
        this.headerType = headerType;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Every method has an empty default, so a page overrides only the callbacks of the mode it
     * uses.
     */
    public interface ItemClickListener {
        /** Scan result: keep the app (put it on the ignore list). */
        default void onIgnore(View view, int position) {
        }

        /** Scan result: uninstall the app. */
        default void onClear(View view, int position) {
        }

        /** Ignore list: the row was tapped. */
        default void onItemClick(View view, int position) {
        }

        /** Ignore list: take the app off the list. */
        default void onItemAction(View view, int position) {
        }
    }

    @Override
    protected ViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.antivirus_item_app, parent, false));
    }

    @Override
    protected void bindHolder(final ViewHolder holder, IgnoreItem item, int position) {
        bindInfo(activity, holder, item.info);
        boolean scan = headerType == 0;
        holder.ignoreButton.setVisibility(scan ? View.VISIBLE : View.GONE);
        holder.clearButton.setText(scan ? R.string.antivirus_clear : R.string.antivirus_remove_ignore);
        // Listeners are set on every bind because a recycled holder may have shown another item.
        // They look up the position when clicked, which can be RecyclerView.NO_POSITION while the
        // row is being removed.
        holder.ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onIgnore(v, holder.getAdapterPosition());
            }
        });
        holder.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;
                if (headerType == 0) {
                    listener.onClear(v, holder.getAdapterPosition());
                } else {
                    listener.onItemAction(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In scan mode the row itself does nothing; only its buttons react.
                if (listener != null && headerType != 0) listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    /** Icon, name and threat of an app row. */
    static void bindInfo(Activity activity, ViewHolder holder, AntiVirusInfo info) {
        // Falls back to the package name when the app label is null.
        holder.nameView.setText(info.appName == null ? info.packageName : info.appName);
        holder.descView.setText(info.virusName);
        Drawable icon = null;
        // The lookup throws when the package is no longer installed, for example right after it
        // was uninstalled, and the danger icon is shown instead.
        try {
            icon = activity.getPackageManager().getApplicationIcon(info.packageName);
        } catch (Exception ignore) {
        }
        if (icon != null) {
            holder.iconView.setImageDrawable(icon);
        } else {
            holder.iconView.setImageResource(R.drawable.antivirus_danger);
        }
    }

    /**
     * Looks up the row's views once per holder, so binding does no view searches.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView descView;
        TextView ignoreButton;
        TextView clearButton;

        ViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            ignoreButton = (TextView) itemView.findViewById(R.id.tv_btn_ignore);
            clearButton = (TextView) itemView.findViewById(R.id.tv_btn_clear);
        }
    }
}
