/*
 * Binds AppInfo rows into the shared app-list row layout and reports taps on a row as its adapter
 * position. The list passed in is held directly, so its owner changes it and then notifies the
 * adapter.
 */
package com.ralsadex.applock.module.launch.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.applock.R;
import com.ralsadex.applockpubliclibrary.library.module.function.db.model.AppInfo;

import java.util.List;

/** The search matches, one app row each, with its lock state. */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<AppInfo> items;
    /**
     * Read at tap time, so it may be set or replaced after holders already exist.
     */
    private OnItemClickListener listener;

    public SearchResultAdapter(Context context, List<AppInfo> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated from the adapter's context rather than the parent's, with attachToRoot false as
        // RecyclerView requires.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.recycle_applist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AppInfo app = items.get(position);
        // The icon is loaded from the package manager on every bind, and nothing here caches it.
        holder.icon.setImageDrawable(app.getApplicationInfo().loadIcon(context.getPackageManager()));
        holder.name.setText(app.getLabel());
        holder.desc.setVisibility(View.GONE);
        // The lock icon is set as the view's background, not its image, and locked apps get
        // app_lock.
        holder.lock.setBackgroundResource(app.isLocked() ? R.drawable.app_lock : R.drawable.app_unlock);
    }

    /**
     * An inner class rather than a static one, so the click handler can reach the adapter's
     * listener.
     */
    class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView desc;
        final ImageView lock;

        Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            name = (TextView) itemView.findViewById(R.id.app_name);
            desc = (TextView) itemView.findViewById(R.id.app_desc);
            lock = (ImageView) itemView.findViewById(R.id.app_lock_icon);
            itemView.findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition can return NO_POSITION (-1) while the list is being
                        // updated, and the listener receives that value unchanged.
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
