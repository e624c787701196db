/*
 * Base for the per-type binders of MultiTypeAdapter. Subclasses supply typed inflate and bind
 * steps, and the final untyped entry points cast the adapter's holder and item before passing them
 * on.
 */
package com.ralrobex.spaceplus.util.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Binds one item type of a MultiTypeAdapter: makes its view holder and fills it.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> {
    protected abstract VH inflateHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract void bindHolder(VH holder, T item, int position);

    /** Called by MultiTypeAdapter. */
    public final VH createHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    /** Called by MultiTypeAdapter with an item of this binder's type. */
    @SuppressWarnings("unchecked")
    public final void bind(RecyclerView.ViewHolder holder, Object item, int position) {
        // These casts are unchecked, so a holder or item of the wrong type fails with
        // ClassCastException only when the subclass's bindHolder receives it.
        bindHolder((VH) holder, (T) item, position);
    }
}
