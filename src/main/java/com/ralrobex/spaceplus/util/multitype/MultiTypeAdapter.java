/*
 * Keeps two parallel lists, item classes and their binders, and their shared index serves as the
 * view type. getItemViewType turns an item's class into that index, onCreateViewHolder asks the
 * binder at that index for a holder, and onBindViewHolder hands the holder back to the same
 * binder. Register a class before any of its items are laid out, or getItemViewType throws.
 */
package com.ralrobex.spaceplus.util.multitype;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralrobex.spaceplus.util.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of mixed items: each item is bound by the binder registered
 * for its class (or the nearest registered superclass).
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<BaseRecyclerAdapter<?, ?>> binders = new ArrayList<>();
    /**
     * Holds the caller's list itself rather than a copy, so later changes to that list need a
     * notify call before they show.
     */
    private List<?> items;

    public MultiTypeAdapter() {
        this(new ArrayList<>());
    }

    public MultiTypeAdapter(List<?> items) {
        this.items = items;
    }

    public void register(Class<?> itemClass, BaseRecyclerAdapter<?, ?> binder) {
        // Registering the same class again swaps its binder in place, so view-type numbers already
        // handed out stay valid.
        int index = classes.indexOf(itemClass);
        if (index >= 0) {
            binders.set(index, binder);
        } else {
            classes.add(itemClass);
            binders.add(binder);
        }
    }

    public void setItems(List<?> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<?> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Only the superclass chain is walked, never interfaces, and the nearest registered class
        // wins. For example, with only Object registered, every item matches it.
        for (Class<?> c = item.getClass(); c != null; c = c.getSuperclass()) {
            int index = classes.indexOf(c);
            if (index >= 0) {
                return index;
            }
        }
        throw new IllegalStateException("no binder registered for " + item.getClass().getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return binders.get(viewType).createHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own view type picks the binder, so the binder that created this holder is
        // the one that binds it.
        binders.get(holder.getItemViewType()).bind(holder, items.get(position), position);
    }
}
