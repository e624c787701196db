/*
 * Fixes NewsViewBinder's type to NewsItem6 and passes every constructor argument straight through,
 * so style 6 cards use the same layout, binding and tap report as all other news cards.
 */
package com.ralrobex.spaceplus.nova.novasdk.news;

import android.content.Context;

import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralrobex.spaceplus.nova.novasdk.bean.NewsItem6;

/**
 * Binds a news card of the feed's style 6.
 */
public class NewsItem6ViewBinder extends NewsViewBinder<NewsItem6> {
    public NewsItem6ViewBinder(Context context, int pageType, String sourcePage, Entrys entrys) {
        super(context, pageType, sourcePage, entrys);
    }
}
