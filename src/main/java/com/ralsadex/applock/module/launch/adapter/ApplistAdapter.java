/*
 * Shows a mixed list in a RecyclerView, where each element's runtime type picks its row. A String
 * gives an error row with an access button, an Integer gives a group header, and anything else is
 * cast to AppInfo and shown as an app row. Header values 1, 2 and 3 select the locked, recommended
 * and installed titles. App rows cache their icons on the model through soft references and show
 * lock state only while locking is enabled. Clicks go to one shared listener: position 0 from the
 * error row, the holder's position from app rows.
 */
package com.ralsadex.applock.module.launch.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.applock.R;
import com.ralsadex.applock.config.AppLockSettings;
import com.ralsadex.applockpubliclibrary.library.module.function.db.model.AppInfo;

import java.lang.ref.SoftReference;
import java.util.List;

public class ApplistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types are these ordinals: ERROR_TYPE 0, GROUP_TYPE 1, ITEM_TYPE 2.
     */
    public enum TYPE {
        ERROR_TYPE, GROUP_TYPE, ITEM_TYPE
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private List<Object> items;

    private Context context;

    private OnItemClickListener listener;

    private PackageManager packageManager;

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // String is tested first, then Integer, and every other element becomes an item row. For
        // example ["err", 2, appInfo] gives types 0, 1, 2.
        return items.get(position) instanceof String ? TYPE.ERROR_TYPE.ordinal() : items.get(position) instanceof Integer ? TYPE.GROUP_TYPE.ordinal() : TYPE.ITEM_TYPE.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE.ERROR_TYPE.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.recycle_applist_exception_item, parent, false);
            holder = new ExceptionHolder(view);
        } else if (viewType == TYPE.GROUP_TYPE.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.recycle_applist_group_item, parent, false);
            holder = new GroupHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.recycle_applist_item, parent, false);
            holder = new AppHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The error row carries no per-position data; its button listener was set when the holder
        // was built.
        if (holder instanceof ExceptionHolder) {
            return;
        } else if (holder instanceof GroupHolder) {
            // Unboxes the header value. Values other than 1, 2 and 3 set no text, so the view
            // keeps whatever title it already had.
            switch ((Integer) items.get(position)) {
                case 1:
                    ((GroupHolder) holder).titleView.setText(context.getString(R.string.locked));
                    break;
                case 2:
                    ((GroupHolder) holder).titleView.setText(context.getString(R.string.recommend));
                    break;
                case 3:
                    ((GroupHolder) holder).titleView.setText(context.getString(R.string.installed));
                    break;
            }
        } else {
            AppInfo model = (AppInfo) items.get(position);
            // Reuses the cached icon while the soft reference still holds it. After the GC clears
            // it, the icon is reloaded through the PackageManager and cached again.
            if (model.getIconRef() != null && model.getIconRef().get() != null) {
                ((AppHolder) holder).iconView.setImageDrawable(model.getIconRef().get());
            } else {
                Drawable icon = model.getApplicationInfo().loadIcon(packageManager);
                ((AppHolder) holder).iconView.setImageDrawable(icon);
                model.setIconRef(new SoftReference<Drawable>(icon));
            }
            ((AppHolder) holder).nameView.setText(model.getName());
            // The per-app locked icon appears only while locking is enabled globally; otherwise
            // every row shows unlocked.
            if (AppLockSettings.getInstance(context).isLockEnabled()) {
                ((AppHolder) holder).lockIconView.setBackgroundResource(model.isLocked() ? R.drawable.app_lock : R.drawable.app_unlock);
            } else {
                ((AppHolder) holder).lockIconView.setBackgroundResource(R.drawable.app_unlock);
            }

            // Visibility is set in both branches because holders are recycled. A row with no
            // description must hide a view that another row made visible.
            if (model.hasDescription() && !TextUtils.isEmpty(model.getDescription())) {
                ((AppHolder) holder).descView.setText(model.getDescription());
                ((AppHolder) holder).descView.setVisibility(View.VISIBLE);
            } else {
                ((AppHolder) holder).descView.setVisibility(View.GONE);
            }

        }
    }

    private class ExceptionHolder extends RecyclerView.ViewHolder {

        private Button accessButton;

        public ExceptionHolder(View itemView) {
            super(itemView);
            accessButton = (Button) itemView.findViewById(R.id.get_access);
            accessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Always reports position 0, whichever row holds the button.
                    listener.onItemClick(v, 0);
                }
            });
        }
    }

    private class GroupHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public GroupHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.app_list_group_title);
        }
    }

    private class AppHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;

        private TextView nameView;

        private TextView descView;

        private ImageView lockIconView;

        private RelativeLayout rootView;

        public AppHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.app_icon);
            nameView = (TextView) itemView.findViewById(R.id.app_name);
            descView = (TextView) itemView.findViewById(R.id.app_desc);
            lockIconView = (ImageView) itemView.findViewById(R.id.app_lock_icon);
            rootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
            // The listener is checked once, when the holder is built. Holders created while it is
            // null get no click handler.
            if (listener != null) {
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than captured here, since one
                        // holder is reused for many positions.
                        listener.onItemClick(v, AppHolder.this.getPosition());
                    }
                });
            }
        }
    }
}
