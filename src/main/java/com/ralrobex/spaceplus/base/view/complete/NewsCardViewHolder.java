/*
 * Plain holder that carries the RecommendDisplayBean that RecommendAdapter.bindCard put into its
 * card, so code holding only the holder can tell which card it shows.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrobex.spaceplus.setting.recommend.bean.RecommendDisplayBean;

/**
 * Holder of a result page card (a CardView); the page reports the card it holds once it is fully
 * shown.
 */
public class NewsCardViewHolder extends RecyclerView.ViewHolder {
    /**
     * Null until bindCard runs; protected so that subclasses such as AnimHolder share it.
     */
    protected RecommendDisplayBean bean;

    public NewsCardViewHolder(View itemView) {
        super(itemView);
    }

    public RecommendDisplayBean getBean() {
        return bean;
    }

    public void setBean(RecommendDisplayBean bean) {
        this.bean = bean;
    }
}
