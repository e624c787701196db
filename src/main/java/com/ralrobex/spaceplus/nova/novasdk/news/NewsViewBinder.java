/*
 * An adapter binder for news cards: inflateHolder builds a NewsHolder from result_item_news, then
 * bindHolder fills in the title and source and sets a click listener. The listener first reports a
 * FinishPageEvent built from the scene id kept at construction, then opens the item's url in
 * whatever activity handles ACTION_VIEW.
 */
package com.ralrobex.spaceplus.nova.novasdk.news;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralrobex.spaceplus.base.utils.analytics.bean.FinishPageEvent;
import com.ralrobex.spaceplus.nova.novasdk.bean.NewsItem;
import com.ralrobex.spaceplus.util.adapter.BaseRecyclerAdapter;

/**
 * Binds a news card; a tap is reported ("3") and opens the article.
 */
public class NewsViewBinder<T extends NewsItem> extends BaseRecyclerAdapter<T, NewsHolder> {
    private final String sourcePage;
    private final String sceneId;

    public NewsViewBinder(Context context, int pageType, String sourcePage, Entrys entrys) {
        this.sourcePage = sourcePage;
        // A null entrys gives an empty scene id, so a tap on a card later still builds its event
        // instead of failing.
        this.sceneId = entrys == null ? "" : entrys.pageEntry;
    }

    @Override
    protected NewsHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        return new NewsHolder(inflater.inflate(R.layout.result_item_news, parent, false));
    }

    @Override
    protected void bindHolder(NewsHolder holder, final T item, int position) {
        holder.setBean(item);
        // The bean's title and sourceDesc are set as they are; a null value shows an empty text
        // view.
        holder.title.setText(item.title);
        holder.source.setText(item.sourceDesc);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report goes out before any browser start, so a tap is counted even when the
                // url is null or no activity can open it.
                DataReporter.getInstance().report(new FinishPageEvent(sceneId, sourcePage, item.getContentId(), "3",
                        item.code));
                if (item.url != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the view's context is not
                    // an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        v.getContext().startActivity(intent);
                    } catch (Exception ignored) {
                        // no browser on the device
                    }
                }
            }
        });
    }
}
