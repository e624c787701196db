/*
 * Keeps notification entries in memory for a RecyclerView and renders each one as a single white
 * TextView showing title, relative time and content. A swipe handler calls removeItem. removeItem
 * drops the row from the list and the view. If setRemoveService has supplied the remote service,
 * it then asks that service to dismiss the notification by its key.
 */
package com.ralrobex.spaceplus.screenlock.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrobex.notify.data.model.NotifyEntity;
import com.ralrobex.notify.service.IRemoveNotificationItem;
import com.ralrobex.spaceplus.screenlock.action.ScreenLockHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The lock page's notification list, newest first. Removing an item also removes the
 * notification through the listener service once it is bound.
 */
public class NotifyAdapter extends RecyclerView.Adapter<NotifyAdapter.Holder> {
    private final Context context;
    private final List<NotifyEntity> items = new ArrayList<>();
    private IRemoveNotificationItem removeService;

    public NotifyAdapter(Context context) {
        this.context = context;
    }

    public NotifyAdapter addItem(NotifyEntity entity) {
        // Inserting at index 0 keeps the newest entry first. No change notification is sent here,
        // so callers must refresh the view after adding.
        items.add(0, entity);
        return this;
    }

    public void removeItem(int position) {
        // Guards against RecyclerView.NO_POSITION (-1), which a detached holder reports, and
        // against stale indexes.
        if (position < 0 || position >= items.size()) return;
        NotifyEntity entity = items.remove(position);
        notifyItemRemoved(position);
        // Without a service only the local row goes and the notification itself stays. A failing
        // remote call is only logged and does not put the row back.
        if (removeService != null) {
            try {
                removeService.removeNotification(entity.key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setRemoveService(IRemoveNotificationItem removeService) {
        this.removeService = removeService;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        // Gives 12 dp of side padding and 6 dp top and bottom, in pixels. At density 2.0 that is
        // 24 and 12 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        NotifyEntity e = items.get(position);
        ((TextView) holder.itemView).setText(e.title + "  " + ScreenLockHelper.formatRelativeDate(e.time) + "\n" + e.content);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }
}
