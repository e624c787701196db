/*
 * Looks up the two text views of the result_item_news layout once, at construction, so
 * NewsViewBinder.bindHolder can set them on every bind without searching again. The source text
 * goes into the view with id result_tv_content.
 */
package com.ralrobex.spaceplus.nova.novasdk.news;

import android.view.View;
import android.widget.TextView;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.base.view.complete.NewsCardViewHolder;

/**
 * Holder of a news card: its title and source.
 */
public class NewsHolder extends NewsCardViewHolder {
    final TextView title;
    final TextView source;

    public NewsHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.result_tv_title);
        source = itemView.findViewById(R.id.result_tv_content);
    }
}
