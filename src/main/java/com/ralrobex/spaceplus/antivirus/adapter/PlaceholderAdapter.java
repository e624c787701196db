/*
 * Shows one ad row per AntivirusPlaceholderBean. bindHolder tells PlaceholderListener whether the
 * row's root already holds a child view, which is how an ad put in earlier is detected. The
 * listener decides when to fill the row and fade it in.
 */
package com.ralrobex.spaceplus.antivirus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrobex.spaceplus.antivirus.R;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusPlaceholderBean;
import com.ralrobex.spaceplus.antivirus.util.AnimationUtil;
import com.ralrobex.spaceplus.util.adapter.BaseRecyclerAdapter;

/**
 * The ad row of the scan result: hidden until an ad is put in it.
 */
public class PlaceholderAdapter extends BaseRecyclerAdapter<AntivirusPlaceholderBean, PlaceholderAdapter.ViewHolder> {
    public PlaceholderListener listener;

    public interface PlaceholderListener {
        void onAdBind(ViewHolder holder, boolean hasAd);
    }

    @Override
    protected ViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.antivirus_item_placeholder, parent, false));
    }

    @Override
    protected void bindHolder(ViewHolder holder, AntivirusPlaceholderBean item, int position) {
        if (listener != null) {
            // The item layout's root must be a ViewGroup for this cast.
            listener.onAdBind(holder, ((ViewGroup) holder.itemView).getChildCount() > 0);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
            // Starts fully transparent, so an empty row takes up its space but shows nothing until
            // runAfterAnimation.
            itemView.setAlpha(0f);
        }

        /** Shows the row, then runs action. */
        public void runAfterAnimation(Runnable action) {
            AnimationUtil.fadeIn(300, 0, action, itemView);
        }
    }
}
