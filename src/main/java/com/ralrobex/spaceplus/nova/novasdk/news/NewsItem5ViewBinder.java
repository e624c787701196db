/*
 * Fixes NewsViewBinder's type to NewsItem5 and passes every constructor argument straight through,
 * so style 5 cards use the same layout, binding and tap report as all other news cards.
 */
package com.ralrobex.spaceplus.nova.novasdk.news;

import android.content.Context;

import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralrobex.spaceplus.nova.novasdk.bean.NewsItem5;

/**
 * Binds a news card of the feed's style 5.
 */
public class NewsItem5ViewBinder extends NewsViewBinder<NewsItem5> {
    public NewsItem5ViewBinder(Context context, int pageType, String sourcePage, Entrys entrys) {
        super(context, pageType, sourcePage, entrys);
    }
}
